package com.fentetec.mobile.sdk.internal

import android.app.Activity
import android.os.Bundle
import app.bridge.ApiClient

/**
 * Passes the launching intent to the notification dispatcher, if one is set, and closes: a
 * trampoline that shows nothing.
 */
class NotificationActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If no dispatcher is set, the launching intent is dropped.
        ApiClient.get().dispatcher?.handleNotificationIntent(intent)
        finish()
    }
}
