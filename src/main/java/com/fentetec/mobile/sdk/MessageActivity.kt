package com.fentetec.mobile.sdk

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import app.bridge.ApiClient
import app.bridge.DeviceStore
import app.bridge.MessageCache
import app.bridge.MessageReadTask
import app.events.SessionEvent
import app.message.ForwardingWebViewClient
import app.notifications.FentetecException
import app.notifications.MessageFetcher
import app.settings.ServerOverride
import com.fentetec.mobile.sdk.model.Message
import kotlinx.coroutines.launch

/** Shows one message of the stream, its page on the device API in a web view, and marks it read. */
class MessageActivity : Activity() {
    private var message: Message? = null
    private var deviceId: String? = null
    /** Shares the page shown; ForwardingWebViewClient rebuilds it as each page finishes. */
    private var shareIntent: Intent? = null
    /** The message or its page could not be had. */
    var loadFailed = false
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        webView.webViewClient = ForwardingWebViewClient(this, 2)
        setContentView(webView)
        val id = intent.getStringExtra(MESSAGE_ID) ?: return finish()
        val client = ApiClient.get()
        client.getMainScope().launch {
            // A message the banner showed is cached; any other is fetched.
            val message = MessageCache.messageCache[id] as Message?
                ?: MessageFetcher.fetchMessage(MessageStream(), id).getOrElse { error ->
                    client.logger.log(logTag, "Failed to fetch Message for MessageActivity: ${(error as? FentetecException)?.code} ${error.message}")
                    loadFailed = true
                    return@launch
                }
            this@MessageActivity.message = message
            deviceId = DeviceStore.getDeviceId()
            title = message.k()
            webView.loadUrl(getMessageUrl(this@MessageActivity, message))
            ApiClient.enqueue(client.getScope(), "mark_message_read", MessageReadTask(message), null, client.logger)
            val event = SessionEvent(0L, 4, client.sessionTracker?.deviceId?.get(), null, null, id, null, 2)
            client.getScope().launch { client.uploadSessionEvent(event) }
        }
    }

    companion object C {
        const val MESSAGE_ID = "com.fentetec.mobile.sdk.MESSAGE_ID"

        @JvmStatic
        val logTag = "MessageActivity"

        fun intentForMessage(context: Context, extras: Bundle?, messageId: String): Intent =
            Intent(context, MessageActivity::class.java).apply {
                extras?.let { putExtras(it) }
                putExtra(MESSAGE_ID, messageId)
            }

        // The activity's members as its web view client calls them.
        @JvmStatic
        fun getMessage(activity: MessageActivity): Message? = activity.message

        /** The message's page on the device API, for the device. */
        @JvmStatic
        fun getMessageUrl(activity: MessageActivity, message: Message?): String =
            ServerOverride.url("https://devices.carnivalmobile.com/devices/${activity.deviceId}/messages/${message?.i()}/html")

        @JvmStatic
        fun setShareIntent(activity: MessageActivity, intent: Intent) {
            activity.shareIntent = intent
        }

        @JvmStatic
        fun setLoadFailed(activity: MessageActivity, failed: Boolean) {
            activity.loadFailed = failed
        }

        /** Starts another app's activity; false when no app takes the intent. */
        @JvmStatic
        fun tryStartActivity(activity: MessageActivity, intent: Intent): Boolean = try {
            activity.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}
