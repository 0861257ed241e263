package app.notifications

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.fentetec.mobile.sdk.NotificationBundle
import com.fentetec.mobile.sdk.internal.NotificationActivity
import com.fentetec.mobile.sdk.internal.NotificationTappedReceiver

/** The intents behind a notification: the app's launch, the tap trampoline and the tap broadcasts. */
class IntentHelper {
    /** The app's launcher activity with the notification's extras, or null if the app has none. */
    fun launchIntent(context: Context, extras: Bundle?): Intent? =
        context.packageManager.getLaunchIntentForPackage(context.packageName)?.apply {
            extras?.let { putExtras(it) }
        }

    /** Opens NotificationActivity for a tap on the notification, or on [action] when one is given. */
    fun notificationTapIntent(context: Context, extras: Bundle, action: ActionWrapper?): Intent =
        Intent(context, NotificationActivity::class.java).apply {
            this.action = if (action == null) NOTIFICATION_TAPPED else NOTIFICATION_ACTION_TAPPED
            putExtras(extras)
            action?.let { putExtra("action_title", it.title.toString()) }
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

    /** A broadcast to NotificationTappedReceiver with [action] and the notification's extras. */
    fun actionIntent(context: Context, notification: NotificationBundle, action: String): Intent =
        Intent(context, NotificationTappedReceiver::class.java).setAction(action).putExtras(notification.bundle())

    companion object {
        const val NOTIFICATION_TAPPED = "com.fentetec.mobile.sdk.NOTIFICATION_TAPPED"
        const val NOTIFICATION_ACTION_TAPPED = "com.fentetec.mobile.sdk.NOTIFICATION_ACTION_TAPPED"
    }
}
