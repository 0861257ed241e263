package models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Represents the configuration for the vibration that may be used when a notification is displayed.
 * This is a serializable class that is compatible with the [kotlinx.serialization] library.
 *
 * @property enabled Indicates whether vibration for the notification is enabled or not. Default is `true`.
 * @property pattern The vibration pattern, or null if none is set.
 */
@Serializable
@SerialName("com.velsarix.android.models.PNNotificationChannelVibrationConfig")
class NotificationChannelVibrationConfig(
    val enabled: Boolean = true,
    val pattern: LongArray? = null,
) {
    // region Equals & Hashcode & ToString
    override fun equals(other: Any?): Boolean
    {
        if (this === other) return true
        if (other !is NotificationChannelVibrationConfig) return false
        if (enabled != other.enabled) return false
        if (!pattern.contentEquals(other.pattern)) return false
        return true
    }
    override fun hashCode(): Int
    {
        var result = if (enabled) 1 else 0
        // The pattern is hashed by its elements, and a null pattern adds 0. For example,
        // enabled=false with no pattern hashes to 0.
        result = 31 * result + (pattern?.contentHashCode() ?: 0)
        return result
    }
    override fun toString(): String
    {
        // Prints the pattern's elements, such as [0, 250], and a null pattern prints as "null".
        return "PNNotificationChannelVibrationConfig(enabled=$enabled, pattern=${pattern.contentToString()})"
    }
    // endregion
}
