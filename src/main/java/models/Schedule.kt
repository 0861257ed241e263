package models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import serializers.DateSerializer
import java.util.Date

/**
 * Represents a schedule with its run window, run dates, conditions and behavior.
 *
 * @property scheduleId The identifier for the schedule.
 * @property runTimezone The time zone of the run dates.
 * @property runWindow The run window.
 * @property runStart The start date of the schedule, in UTC.
 * @property runEnd The end date of the schedule, in UTC, if any.
 * @property conditions The conditions of the schedule.
 * @property behavior The behavior of the schedule.
 */
@Serializable
@SerialName("com.velsarix.android.models.PNSchedule")
data class Schedule(
    @SerialName("id") val scheduleId: Long,
    @SerialName("run_date_time_zone") val runTimezone: String,
    @SerialName("run_date_window") val runWindow: String,
    @SerialName("run_date_start_utc") @Serializable(with = DateSerializer::class) val runStart: Date,
    @SerialName("run_date_end_utc") @Serializable(with = DateSerializer::class) val runEnd: Date? = null,
    val conditions: PNAppMessageConditions,
    val behavior: PNAppMessageBehavior,
) {
    /**
     * Replaces the generated data class text with the PN-prefixed name. Dates print via
     * Date.toString in the JVM default time zone, not in serialized form, and a missing runEnd
     * prints as "null".
     */
    override fun toString(): String
    {
        return "PNSchedule(id=$scheduleId, runTimezone=$runTimezone, runWindow=$runWindow, runStart=$runStart, " +
                "runEnd=$runEnd, conditions=$conditions, behavior=$behavior)"
    }
}
