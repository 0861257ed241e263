/*
 * Describes the SDK that sends a tracked event, with snake_case for the library version key.
 */
package models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PNTrackedEventSdk(
  val name: String,
  val version: String,
  val library: String,
  @SerialName("library_version") val libraryVersion: String,
) {
  companion object {
    /**
     * These are companion-level state shared by every createDefault call, and a null value means
     * the bundled value is used.
     */
    private var sdkName: String? = null
    private var sdkVersion: String? = null

    fun getSdkName(): String? {
      return sdkName
    }

    fun getSdkVersion(): String? {
      return sdkVersion
    }

    // Reported name and version fall back to the bundled SDK values when not overridden
    fun createDefault(): PNTrackedEventSdk {
      // The library and libraryVersion fields always hold the bundled literals, so they still
      // identify the bundled SDK when name or version is overridden.
      return PNTrackedEventSdk(
        getSdkName() ?: "velsarix-sdk-android",
        getSdkVersion() ?: "1.2.5",
        "velsarix-sdk-android",
        "1.2.5",
      )
    }
  }
}
