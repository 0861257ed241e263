package com.velsarix.android

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Told when the user swipes away one of the SDK's notifications. */
class PNNotificationDismissedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        NotificationProcessor.handleIntent(context, intent)
    }
}
