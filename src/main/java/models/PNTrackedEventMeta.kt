package models

import kotlinx.serialization.Serializable
import serializers.PNTrackedEventMetaSerializer

/**
 * Encoding goes through PNTrackedEventMetaSerializer rather than the generated serializer.
 */
@Serializable(with = PNTrackedEventMetaSerializer::class)
data class PNTrackedEventMeta(
  val application: TrackedEventApplication? = null,
  val system: PNTrackedEventSystem? = null,
  val sdk: PNTrackedEventSdk? = null,
  val event: PNTrackedEventVersion? = null,
  val source: PNTrackedEventSource? = null,
) {
  companion object {
    /**
     * Source stays null here; every other part comes from its own createDefault.
     */
    fun createDefault(): PNTrackedEventMeta {
      return PNTrackedEventMeta(
        TrackedEventApplication.createDefault(),
        PNTrackedEventSystem.createDefault(),
        PNTrackedEventSdk.createDefault(),
        PNTrackedEventVersion.createDefault(),
      )
    }
  }
}
