/*
 * Describes where a tracked event came from: the application, the system, the device model and the
 * library.
 */
package models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Unlike PNTrackedEventSystem.version, systemVersion is an Int.
 */
@Serializable
data class PNTrackedEventSource(
  val application: String,
  val version: String,
  @SerialName("system_name") val systemName: String,
  @SerialName("system_version") val systemVersion: Int,
  val model: String,
  val library: String,
  @SerialName("library_version") val libraryVersion: String,
)
