package com.fentetec.mobile.sdk

import app.bridge.ApiClient
import app.events.SessionEvent
import com.fentetec.mobile.sdk.model.Message
import kotlinx.coroutines.launch
import tracking.ImpressionType

/** The device's message stream; updateUnreadCount() records the unread count the host reports. */
class MessageStream {
    fun updateUnreadCount(count: Int) {
        unreadCount = count
    }

    /** Records that a message was seen in a banner, as a session event. */
    fun a(type: ImpressionType, message: Message) {
        val client = ApiClient.get()
        val event = SessionEvent(0L, 5, client.sessionTracker?.deviceId?.get(), null, null, message.i(), null, 2)
        client.getScope().launch { client.uploadSessionEvent(event) }
    }

    companion object {
        @Volatile
        var unreadCount = 0
    }
}
