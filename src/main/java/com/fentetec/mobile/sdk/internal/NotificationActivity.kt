package com.fentetec.mobile.sdk.internal

import android.app.Activity
import android.os.Bundle
import core.AppServices

/**
 * Passes the launching intent to the notification dispatcher, if one is set.
 */
class NotificationActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If no dispatcher is set, the launching intent is dropped.
        AppServices.get().dispatcher?.handleNotificationIntent(intent)
    }
}
