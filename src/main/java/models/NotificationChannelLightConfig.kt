package models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Represents the configuration for the light that may be shown when a notification is displayed.
 * This is a serializable class that is compatible with the [kotlinx.serialization] library.
 *
 * @property enabled Indicates whether light for the notification is enabled or not. Default is `true`.
 * @property color The color of the notification light, or null if none is set.
 */
@Serializable
@SerialName("com.velsarix.android.models.PNNotificationChannelLightConfig")
class NotificationChannelLightConfig(
    val enabled: Boolean = true,
    val color: Int? = null,
) {
    // region Equals & Hashcode & ToString
    override fun equals(other: Any?): Boolean
    {
        if (this === other) return true
        if (other !is NotificationChannelLightConfig) return false
        if (enabled != other.enabled) return false
        if (color != other.color) return false
        return true
    }
    override fun hashCode(): Int
    {
        // Starts at 1 or 0 from enabled, then folds in color. For example, enabled=true and
        // color=5 give 31*1+5 = 36, and a null color adds 0.
        var result = if (enabled) 1 else 0
        result = 31 * result + (color?.hashCode() ?: 0)
        return result
    }
    override fun toString(): String
    {
        // Uses the PN-prefixed name from the serial name, not the Kotlin class name.
        return "PNNotificationChannelLightConfig(enabled=$enabled, color=$color)"
    }
    // endregion
}
