/*
 * Checks the SDK's message screen as a notification tap opens it. An FCM data message goes through
 * FcmService; sending the posted notification's intent starts NotificationActivity, which in turn
 * starts MessageActivity. Before each test, startSdk resets the SDK's shared ApiClient and
 * DeviceStore and starts the engine again. One test follows the page load, the HTTP auth challenge
 * and the read flag the server records; the other checks the failure path for an unknown message.
 */
package com.fentetec.mobile.sdk

import android.app.Application
import android.app.NotificationManager
import android.os.Looper
import android.view.ViewGroup
import android.webkit.HttpAuthHandler
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import app.bridge.ApiClient
import app.bridge.DeviceStore
import app.settings.ServerOverride
import com.fentetec.mobile.sdk.internal.FcmService
import com.fentetec.mobile.sdk.internal.NotificationActivity
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import stubs.FentetecServer
import stubs.StubServer
import java.net.HttpURLConnection
import java.net.URL
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MessageActivityTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun startSdk() {
        FentetecServer.install()
        StubServer.start()
        // The old client's IO scope is cancelled before the reference is dropped, because after
        // the null assignment nothing here holds it any more.
        ApiClient.instance?.getIoScope()?.cancel()
        ApiClient.instance = null
        DeviceStore.instance.set(null)
        FentetecMobile().startEngine(app, "0123456789abSECRET")
    }

    /** The message screen as a tap on the SDK's notification for [messageId] starts it. */
    private fun openFromNotification(messageId: String): MessageActivity {
        val data = mapOf("title" to "Cheat sheet", "body" to "Five minutes", "message_id" to messageId, "notification_id" to "n9")
        // A data-only message with the keys the SDK reads, given straight to a created service;
        // the test expects exactly one notification afterwards, taken with single().
        Robolectric.buildService(FcmService::class.java).create().get().onMessageReceived(RemoteMessage.Builder("x@fcm").setData(data).build())
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single().contentIntent.send()
        // Each nextStartedActivity call takes the next queued started intent. The trampoline is
        // therefore created from the tap's intent before MessageActivity is built from the intent
        // the trampoline starts.
        Robolectric.buildActivity(NotificationActivity::class.java, shadowOf(app).nextStartedActivity).create()
        return Robolectric.buildActivity(MessageActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    /**
     * Polls at most 200 times, draining the main looper and sleeping 50 ms between checks, about
     * ten seconds in all. It returns quietly on timeout, so each caller asserts the condition
     * again afterwards.
     */
    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
    }

    @Test
    fun notificationOpensTheMessagePageBehindTheClientsAuthAndMarksItRead() {
        val activity = openFromNotification("m3")
        val web = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as WebView
        waitFor { shadowOf(web).lastLoadedUrl != null }
        val deviceId = runBlocking { DeviceStore.getDeviceId() }
        val url = shadowOf(web).lastLoadedUrl
        // The expected address is built through ServerOverride.url from the device id the SDK
        // stored, with the message id in its path.
        assertEquals(ServerOverride.url("https://devices.carnivalmobile.com/devices/$deviceId/messages/m3/html"), url)

        // The page asks for the device API's auth, which the web view's client answers.
        val page = URL(url).openConnection() as HttpURLConnection
        // Without credentials the page answers 401, so the credentials have to come from the web
        // view client's auth handling.
        assertEquals(401, page.responseCode)
        var user: String? = null
        val handler = object : HttpAuthHandler() {
            override fun proceed(username: String, password: String) { user = "$username:$password" }
        }
        // The handler only records what proceed receives, as "username:password"; the next line
        // sends that pair as Basic auth.
        shadowOf(web).webViewClient!!.onReceivedHttpAuthRequest(web, handler, "devices.carnivalmobile.com", "")
        val signed = URL(url).openConnection().apply { setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(user!!.toByteArray())) }
        val html = signed.getInputStream().reader().readText()
        assertTrue(html, "<h1>Cheat sheet</h1>" in html && "The day's news in five minutes." in html)

        // The read flag comes after the page loads, so the server's stored messages for this
        // device are polled until m3 has is_read set.
        waitFor { FentetecServer.messages[deviceId]!!.first { it.getString("id") == "m3" }.getBoolean("is_read") }
        assertTrue(FentetecServer.messages[deviceId]!!.first { it.getString("id") == "m3" }.getBoolean("is_read"))
    }

    @Test
    fun unknownMessageIsLoggedAsFailedToFetch() {
        val activity = openFromNotification("m404")
        waitFor { activity.loadFailed }
        assertTrue(activity.loadFailed)
        // An unknown id makes the server answer 404, which must set loadFailed and log exactly one
        // line under the MessageActivity tag.
        assertEquals("Failed to fetch Message for MessageActivity: 404 Not Found", ShadowLog.getLogsForTag("MessageActivity").single().msg)
    }
}
