package com.velsarix.android.services

import android.app.NotificationManager
import app.messaging.model.EventType
import app.velsarix.runtime.TokenCallback
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.velsarix.android.MainSdk
import models.Headlines

/**
 * Receives the SDK's push messages from FCM and shows each as a notification; a new FCM token
 * goes the way of a fetched one.
 */
class PNFirebaseMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(message: RemoteMessage) {
        val sdk = MainSdk.getInstance() ?: return
        val notification = Headlines.create(this, message, sdk) ?: return
        getSystemService(NotificationManager::class.java)!!
            .notify(notification.requestCode, notification.buildNotification(this, sdk.pushStore.appConfig))
        sdk.subscriber.trackEvent(EventType.NOTIFICATION_IMPRESSION, mapOf("notification_id" to notification.notificationId))
    }

    override fun onNewToken(token: String) {
        MainSdk.getInstance()?.lifecycleHandler?.let { TokenCallback(it, 0).invoke(token, null) }
    }
}
