/*
 * Decodes a notification button from a push payload. toAction builds a NotificationCompat action
 * whose PendingIntent starts the opened activity with the button's URL, or the notification's URL
 * when the button has none, and carries the original message and the button id as extras.
 */
package models

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.net.toUri
import com.velsarix.android.PNNotificationOpenedReceiver
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A button of a push notification (an entry of "pn_actions"): tapping it opens its landing URL,
 * or the notification's, through the opened receiver.
 */
@Serializable
@SerialName("com.velsarix.android.models.PNNotificationAction")
data class NotificationAction(
    val id: String,
    val title: String,
    @SerialName("landing_url")
    val landingUrl: String? = null,
    val order: Int = 0,
) {
    fun actionAsString(): String = id

    fun toAction(context: Context, notification: Headlines): NotificationCompat.Action? {
        val intent = Intent(context, PNNotificationOpenedReceiver::class.java).apply {
            data = (landingUrl ?: notification.landingUrl).toUri()
            putExtra("pn_message", notification.remoteMessage)
            putExtra("pn_action", actionAsString())
        }
        // The request code 31 × requestCode + id.hashCode() gives each button its own
        // PendingIntent. For example, request code 2 and a hash of 5 give 67, so
        // FLAG_UPDATE_CURRENT does not replace another button's extras.
        val pendingIntent = PendingIntent.getActivity(
            context,
            31 * notification.requestCode + id.hashCode(),
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        // An icon of 0 leaves the button without an icon.
        return NotificationCompat.Action.Builder(0, title, pendingIntent).build()
    }
}
