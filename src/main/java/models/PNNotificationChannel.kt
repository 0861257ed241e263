/*
 * Describes a notification channel as serializable data and builds a platform NotificationChannel
 * from it on request. createChannel copies the simple fields first. It then applies the sound,
 * lights, vibration and lock-screen settings, each only when its config is non-null, so a null
 * keeps the platform default.
 */
package models

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.net.Uri
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import app.velsarix.runtime.SdkLogging

/**
 * The explicit serial name fixes the type name used in serialized form, and multi-word fields use
 * snake_case keys.
 */
@Serializable
@SerialName("com.velsarix.android.models.PNNotificationChannel")
data class PNNotificationChannel(
    val identifier: String,
    val name: String,
    val importance: Int = NotificationManager.IMPORTANCE_HIGH,
    val description: String? = null,
    @SerialName("group_id")
    val groupId: String? = null,
    val sound: String? = null,
    val lights: NotificationChannelLightConfig? = NotificationChannelLightConfig(),
    val vibration: NotificationChannelVibrationConfig? = NotificationChannelVibrationConfig(),
    @SerialName("show_badge")
    val showBadge: Boolean? = true,
    @SerialName("lock_screen_visibility")
    val lockScreenVisibility: Int? = Notification.VISIBILITY_PUBLIC,
    @SerialName("is_default")
    val isDefault: Boolean = false
) {

    /**
     * NotificationChannel exists only from API 26, and the lint check is suppressed here rather
     * than guarded by a version test, so callers decide when this runs.
     */
    @SuppressLint("NewApi")
    fun createChannel(context: Context): NotificationChannel {
        val channel = NotificationChannel(identifier, name, importance)
        channel.description = description
        channel.group = groupId
        // A null showBadge is treated as true, matching the field default.
        channel.setShowBadge(showBadge ?: true)

        sound?.let {
            val resources = context.resources
            val packageName = context.packageName
            // Blank names and names starting with a digit skip the lookup and give 0, since
            // resource names cannot begin with a digit. For example, "chime" is looked up in
            // res/raw, while "1chime" goes straight to the fallback.
            val soundResId = if (!it.isBlank() && !Regex("^[0-9]").containsMatchIn(it)) {
                resources.getIdentifier(it, "raw", packageName)
            } else {
                0
            }
            // Falls back to the bundled default sound when the given one can't be resolved
            val resolvedUri = if (soundResId != 0) {
                Uri.parse("android.resource://$packageName/$soundResId")
            } else {
                val defaultResId = resources.getIdentifier("onesignal_default_sound", "raw", packageName)
                if (defaultResId != 0) Uri.parse("android.resource://$packageName/$defaultResId") else null
            }
            if (resolvedUri != null) {
                channel.setSound(
                    resolvedUri,
                    AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build()
                )
            } else {
                // If neither resource exists, setSound is never called and the channel keeps the
                // system default sound.
                SdkLogging.logger.info("[PNNotificationChannel] Unable to resolve channel sound URI: $it")
            }
        }

        lights?.let {
            channel.enableLights(it.enabled)
            // The color is set only for enabled lights, so a disabled config with a color just
            // turns lights off.
            if (it.enabled && it.color != null) {
                channel.lightColor = it.color
            }
        }

        vibration?.let {
            channel.enableVibration(it.enabled)
            // A null or empty pattern leaves the platform's default vibration pattern in place.
            if (it.enabled && it.pattern != null && it.pattern.isNotEmpty()) {
                channel.vibrationPattern = it.pattern
            }
        }

        lockScreenVisibility?.let {
            channel.lockscreenVisibility = it
        }

        return channel
    }

    companion object {
        /**
         * Takes every default: high importance, public lock-screen visibility, badge shown,
         * default light and vibration configs, and isDefault false.
         */
        val DEFAULT = PNNotificationChannel(
            identifier = "pn_default_channel",
            name = "Notifications"
        )
    }

}
