/*
 * Passes each received broadcast intent to the client's notification dispatcher, and does nothing
 * when no dispatcher is set.
 */
package com.fentetec.mobile.sdk.internal

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.bridge.ApiClient

class NotificationTappedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        ApiClient.get().dispatcher?.handleNotificationIntent(intent)
    }
}
