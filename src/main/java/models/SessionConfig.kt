/*
 * Holds an optional session time zone, serialized under "time_zone", and an optional relative
 * threshold. Equality and hashing both cover these two fields.
 */
package models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.velsarix.android.models.PNSessionConfig")
class SessionConfig(
    @SerialName("time_zone")
    val sessionTimezone: String? = null,
    val threshold: RelativeDate? = null
) {
    companion object {}

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SessionConfig) return false
        if (sessionTimezone != other.sessionTimezone) return false
        if (threshold != other.threshold) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field hashes as 0. Both fields feed the 31-based combination, so configs that are
        // equal always produce equal hashes.
        var result = sessionTimezone?.hashCode() ?: 0
        result = 31 * result + (threshold?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PNSessionConfig(sessionTimezone=$sessionTimezone, threshold=$threshold)"
    }
}
