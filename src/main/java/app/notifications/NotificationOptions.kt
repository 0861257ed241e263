package app.notifications

import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationManagerCompat
import app.bridge.ApiClient

/**
 * The app's choices for the SDK's notifications and messages. A zero or null value means unset.
 * The notifier reads the values under these names: titleRes are the Notification defaults,
 * iconRes the accent colour, bodyRes the small icon, priority the large icon, colorRes the LED
 * colour, visibility and flags the LED on and off times.
 */
class NotificationOptions(val kind: Int) {
    /** Opened instead of MessageActivity when the user taps an in-app message, if set. */
    var launchIntent: Intent? = null

    /** Opened by a tap on a notification instead of the message or the app, if set. */
    var contentIntent: Intent? = null

    var imageOptions: Any? = null

    var channel: NotificationChannelCompat =
        NotificationChannelCompat.Builder("fentetec_notifications", NotificationManagerCompat.IMPORTANCE_DEFAULT)
            .setName("Notifications").build()
    var titleRes = 0
    var vibrationPattern: LongArray? = null
    var iconRes = 0
    var bodyRes = 0
    var priority = 0
    var colorRes = 0
    var visibility = 0
    var flags = 0
    var soundUri: Uri? = null

    val categories: NotificationCategories
        get() = ApiClient.get().getCategories()
}
