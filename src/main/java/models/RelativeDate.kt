package models

import app.messaging.model.DurationUnit
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** An amount of time given as a value and its unit, e.g. 30 MINUTES. */
@Serializable
@SerialName("com.velsarix.android.models.PNRelativeDate")
data class RelativeDate(
    val value: Double,
    val unit: DurationUnit = DurationUnit.SECONDS,
) {
    val intervalSeconds: Double
        get() = when (unit) {
            DurationUnit.SECONDS -> value
            DurationUnit.MINUTES -> value * 60
            DurationUnit.HOURS -> value * 3600
            DurationUnit.DAYS -> value * 86400
        }

    fun toSeconds(): Double = intervalSeconds
}
