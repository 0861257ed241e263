/*
 * Serializable time units for durations, from seconds up to days.
 */
package app.messaging.model

import kotlinx.serialization.Serializable

@Serializable
enum class DurationUnit {
    SECONDS,
    MINUTES,
    HOURS,
    DAYS,
}
