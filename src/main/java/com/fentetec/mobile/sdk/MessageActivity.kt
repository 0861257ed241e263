package com.fentetec.mobile.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import app.bridge.ApiClient
import app.bridge.MessageCache
import app.bridge.MessageReadTask
import app.events.SessionEvent
import app.notifications.MessageFetcher
import com.fentetec.mobile.sdk.model.Message
import kotlinx.coroutines.launch

/** Shows one message of the stream, its title and text, and marks it read. */
class MessageActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = TextView(this)
        val text = TextView(this)
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(title)
            addView(text)
        })
        val id = intent.getStringExtra(MESSAGE_ID) ?: return finish()
        val client = ApiClient.get()
        client.getMainScope().launch {
            // A message the banner showed is cached; any other is fetched.
            val message = MessageCache.messageCache[id] as Message?
                ?: MessageFetcher.fetchMessage(MessageStream(), id).getOrNull()
                ?: return@launch
            title.text = message.k()
            text.text = message.j()
            ApiClient.enqueue(client.getScope(), "mark_message_read", MessageReadTask(message), null, client.logger)
            val event = SessionEvent(0L, 4, client.sessionTracker?.deviceId?.get(), null, null, id, null, 2)
            client.getScope().launch { client.uploadSessionEvent(event) }
        }
    }

    companion object C {
        const val MESSAGE_ID = "com.fentetec.mobile.sdk.MESSAGE_ID"

        fun intentForMessage(context: Context, extras: Bundle?, messageId: String): Intent =
            Intent(context, MessageActivity::class.java).apply {
                extras?.let { putExtras(it) }
                putExtra(MESSAGE_ID, messageId)
            }
    }
}
