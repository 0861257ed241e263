/*
 * Reads the operating system name, API level and device model from android.os.Build for
 * tracked-event metadata.
 */
package models

import android.os.Build
import com.velsarix.android.PNHelpers
import kotlinx.serialization.Serializable

@Serializable
data class PNTrackedEventSystem(
  val name: String,
  val version: String,
  val model: String,
) {
  companion object {
    fun createDefault(): PNTrackedEventSystem {
      // The version is SDK_INT as text, so API 33 gives "33". When BASE_OS is empty, API 33 and
      // above uses PNHelpers.getAndroidRelease and lower levels use Build.VERSION.RELEASE.
      return PNTrackedEventSystem(
        // Prefer the base OS name; otherwise fall back to the Android release
        if (Build.VERSION.BASE_OS.isEmpty()) if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) PNHelpers.getAndroidRelease() else Build.VERSION.RELEASE else Build.VERSION.BASE_OS,
        Build.VERSION.SDK_INT.toString(),
        Build.MODEL,
      )
    }
  }
}
