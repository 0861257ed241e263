/*
 * Carries the tracked-event format version, and createDefault always reports 3.
 */
package models

import kotlinx.serialization.Serializable

@Serializable
data class PNTrackedEventVersion(
  val version: Int,
) {
  companion object {
    fun createDefault(): PNTrackedEventVersion {
      return PNTrackedEventVersion(3)
    }
  }
}
