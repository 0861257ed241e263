/*
 * Serializable cap holding an occurrence count, an interval in seconds and a display unit.
 */
package models

import app.messaging.model.DurationUnit
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding needs all three keys.
 */
@Serializable
data class FrequencyCapWithOccurrenceLimit(
    val occurrences: Int,
    @SerialName("interval_seconds") val intervalSeconds: Double,
    @SerialName("display_metric")
    val displayMetric: DurationUnit
)
