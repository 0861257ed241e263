/*
 * Forwards each incoming push message and each new registration token to a FentetecMobile instance
 * that this service creates for itself.
 */
package com.fentetec.mobile.sdk.internal

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.fentetec.mobile.sdk.FentetecMobile

class FcmService : FirebaseMessagingService() {

    private var fentetecMobile = FentetecMobile()

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        fentetecMobile.a(remoteMessage)
    }

    override fun onNewToken(token: String) {
        fentetecMobile.d(token)
    }
}
