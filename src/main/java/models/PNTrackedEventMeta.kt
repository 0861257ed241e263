/*
 * Holds the metadata attached to a tracked event, with optional application, system, SDK,
 * event-version and source sections.
 */
package models

import kotlinx.serialization.Serializable

/**
 * Parts left null are not encoded.
 */
@Serializable
data class PNTrackedEventMeta(
  val application: TrackedEventApplication? = null,
  val system: PNTrackedEventSystem? = null,
  val sdk: PNTrackedEventSdk? = null,
  val event: PNTrackedEventVersion? = null,
  val source: PNTrackedEventSource? = null,
) {
  companion object {
    fun createDefault(): PNTrackedEventMeta {
      // Arguments bind by position to application, system, sdk and event, so source keeps its null
      // default.
      return PNTrackedEventMeta(
        TrackedEventApplication.create(),
        PNTrackedEventSystem.createDefault(),
        PNTrackedEventSdk.createDefault(),
        PNTrackedEventVersion.createDefault(),
      )
    }
  }
}
