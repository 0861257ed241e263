package com.velsarix.android

import android.content.Context
import android.content.Intent
import app.messaging.model.EventType
import app.velsarix.runtime.SdkLogging
import models.NotificationInteraction

/**
 * Handles what the user did with one of the SDK's notifications: a dismissal is tracked as a
 * close; a tap (on the notification or one of its buttons) is tracked as a click, brings the app
 * forward and hands the landing URL to the app's notification listener.
 */
class NotificationProcessor {
    companion object {
        fun handleIntent(context: Context, intent: Intent) {
            val interaction = NotificationInteraction.fromIntent(context, intent) ?: return
            val sdk = MainSdk.getInstance() ?: return
            val notification = interaction.notification
            if (interaction.actionName == "pn_action_dismiss") {
                sdk.subscriber.trackEvent(EventType.NOTIFICATION_CLOSE, mapOf("notification_id" to notification.notificationId))
                return
            }
            val action = interaction.findAction()
            sdk.subscriber.trackEvent(
                EventType.NOTIFICATION_CLICK,
                mapOf("notification_id" to notification.notificationId, "action_id" to action?.actionAsString())
            )
            val landingUrl = action?.landingUrl ?: notification.landingUrl
            SdkLogging.logger.info("[PNNotificationProcessor] Opened ${notification.notificationId}: $landingUrl")
            context.packageManager.getLaunchIntentForPackage(context.packageName)?.let { launch ->
                context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
            MainSdk.notificationOpened(landingUrl)
        }
    }
}
