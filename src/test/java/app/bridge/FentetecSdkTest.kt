package app.bridge

import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import android.view.WindowManager
import android.widget.Button
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.test.core.app.ApplicationProvider
import app.events.CustomEvent
import app.events.SessionEvent
import com.fentetec.mobile.sdk.FentetecMobile
import com.fentetec.mobile.sdk.MessageActivity
import com.fentetec.mobile.sdk.MessageStream
import com.fentetec.mobile.sdk.internal.FcmService
import com.fentetec.mobile.sdk.internal.NotificationActivity
import com.fentetec.mobile.sdk.model.Message
import com.google.firebase.messaging.RemoteMessage
import com.ixmetor.app.R
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import logging.Logger2
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.annotation.Config
import stubs.FentetecServer
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FentetecSdkTest {
    /**
     * Read through a getter because setUp swaps the client's singleton for each test.
     */
    private val client get() = ApiClient.get()

    @Before
    fun startSdk() {
        FentetecServer.install()
        StubServer.start()
        // Starts from an empty device table so the set equality checks below hold.
        FentetecServer.devices.clear()
        // an earlier test's SDK requests still running in the background end with it
        ApiClient.instance?.getIoScope()?.cancel()
        // Clearing the client and device singletons makes startEngine build fresh ones.
        ApiClient.instance = null
        DeviceStore.instance.set(null)
        FentetecMobile().startEngine(ApplicationProvider.getApplicationContext(), "0123456789abSECRET")
    }

    /**
     * getOrThrow makes any failed request fail the test at once.
     */
    private fun updateDevice() = runBlocking { client.executeRequest(MessageFetcher(0)) }.getOrThrow()

    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    /**
     * The cast assumes this fetch answers with a single Message.
     */
    private fun fetchInAppMessage() = runBlocking { client.executeRequest(MessageFetcher(1)) }.getOrThrow() as Message

    /**
     * The device id comes from the SDK's own database, not from the in-memory store.
     */
    private fun storedDeviceId() = runBlocking { client.storage.getDatabase().deviceDao().getDeviceId() }

    @Test
    fun deviceJsonRoundTripsCustomAttributes() = runBlocking {
        // Three custom attributes: a date, an integer list, and one whose type "x" is not a known
        // one.
        val json = JSONObject("""{"device":{"id":"d1","user_id":null,"user_email":"a@b.c","token":"t1",
            "custom":{"born":{"type":"date","value":1700000000},"sizes":{"type":"integer","value":[1,2]},"odd":{"type":"x","value":1}}}}""")
        val store = DeviceJsonParser().buildDevice(DeviceStore(), json)
        // Rebuilds the outgoing device JSON from the store that was just parsed.
        val device = DevicePayload(store).fillPayload().buildDeviceObject().getJSONObject("device")
        // Parsing already wrote the id to the database.
        assertEquals("d1", storedDeviceId())
        assertEquals("a@b.c", device.getString("user_email"))
        assertTrue(device.isNull("user_id"))
        assertEquals("t1", device.getString("token"))
        assertEquals("18.0.1", device.getString("sdk_version"))
        val custom = device.getJSONObject("custom")
        assertEquals("""{"value":1700000000,"type":"date"}""", custom.getJSONObject("born").toString())
        assertEquals("""{"value":[1,2],"type":"integer"}""", custom.getJSONObject("sizes").toString())
        // The attribute of unknown type comes out as null, not as its raw value.
        assertTrue(custom.isNull("odd"))
    }

    @Test
    fun forgottenDeviceRegistersAgain() {
        updateDevice()
        val first = storedDeviceId()!!
        assertEquals(setOf(first), FentetecServer.devices.keys)
        assertEquals("Android", FentetecServer.devices[first]!!.getString("os_name"))

        FentetecServer.forget(first)
        DeviceStore.instance.set(null)
        updateDevice()
        val second = storedDeviceId()!!
        // A new id shows a fresh registration rather than a reuse of the old one.
        assertNotEquals(first, second)
        assertEquals(setOf(second), FentetecServer.devices.keys)
    }

    @Test
    fun aFailedFirstRegistrationIsTriedAgainOnTheNextUpdate() {
        StubServer.register(FentetecServer.HOST) { StubServer.Response(503, """{"error":"unavailable"}""") }
        assertTrue(runBlocking { client.executeRequest(MessageFetcher(0)) }.isFailure)

        FentetecServer.install()
        updateDevice()
        // The retry registered exactly the id that is now stored.
        assertEquals(setOf(storedDeviceId()), FentetecServer.devices.keys)
    }

    @Test
    fun sessionEventsReachTheServerAndStayUntilThen() {
        updateDevice()
        val id = storedDeviceId()!!
        val db = client.storage.getDatabase()
        runBlocking {
            // One session event and one custom event wait in the database before any upload.
            db.sessionEventDao().saveEvent(listOf(SessionEvent(0L, 1, "hash", null, null, null, null, 2)))
            db.eventDao().saveEvents(listOf(CustomEvent(0L, "New Android IAP Subscriber", null, null, 2)))
        }
        FentetecServer.forget(id)
        assertTrue(runBlocking { client.executeRequest(SessionEventUploader(Logger2(7))) }.isFailure)
        // The failed upload leaves the stored session event in place.
        assertEquals(1, runBlocking { db.sessionEventDao().getAll() }.size)

        DeviceStore.instance.set(null)
        updateDevice()
        // After registering again, the same upload succeeds.
        runBlocking { client.executeRequest(SessionEventUploader(Logger2(7))) }.getOrThrow()
        val newId = storedDeviceId()!!
        // Events arrive under the new device id.
        assertEquals("APP_OPEN", FentetecServer.sessionEvents[newId]!!.single().getString("code"))
        assertEquals("New Android IAP Subscriber", FentetecServer.customEvents[newId]!!.single().getString("name"))
        // Both tables are empty once the upload has succeeded.
        assertTrue(runBlocking { db.sessionEventDao().getAll() + db.eventDao().getAll() }.isEmpty())
    }

    @Test
    fun pushShowsNotificationWhoseTapReachesTheDispatcherAndOpensTheMessage() {
        // The category st_cat_yes_no gives the notification its Yes and No buttons, as checked
        // below.
        val data = mapOf("title" to "Breaking", "body" to "Story", "category" to "st_cat_yes_no", "message_id" to "m1", "notification_id" to "n1")
        // Delivers the push straight to the SDK's messaging service, as Firebase would.
        Robolectric.buildService(FcmService::class.java).create().get().onMessageReceived(RemoteMessage.Builder("x@fcm").setData(data).build())
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Breaking", notification.extras.getString(Notification.EXTRA_TITLE))
        // Expanded, the notification shows the message's text.
        assertEquals("Story", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString())
        assertEquals(listOf("Yes", "No"), notification.actions.map { it.title.toString() })

        notification.contentIntent.send()
        // The tap's intent goes to NotificationActivity, which is created by hand since
        // Robolectric starts nothing by itself.
        val trampoline = Robolectric.buildActivity(NotificationActivity::class.java, shadowOf(app).nextStartedActivity).create().get()
        // The trampoline finishes at once after relaying.
        assertTrue(trampoline.isFinishing)
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(MessageActivity::class.java.name, opened.component!!.className)
        // The opened message carries the push's message_id.
        assertEquals("m1", opened.getStringExtra(MessageActivity.MESSAGE_ID))

        // An action tap opens the message too and takes the notification away.
        notification.actions[0].actionIntent.send()
        Robolectric.buildActivity(NotificationActivity::class.java, shadowOf(app).nextStartedActivity).create()
        assertEquals(MessageActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // After the action tap no notification is left.
        assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())
    }

    @Test
    fun inboxFetchGivesUnreadMessagesAndReadingCountsThemDown() {
        updateDevice()
        val first = fetchInAppMessage()
        // Each fetch gives the next unread message with the unread count before reading it: 3,
        // then 2, then 1.
        assertEquals("m1" to 3, first.i() to MessageStream.unreadCount)
        runBlocking { client.executeRequest(MessageReadTask(first)) }.getOrThrow()
        val link = fetchInAppMessage()
        assertEquals("m2" to 2, link.i() to MessageStream.unreadCount)
        // A link message is read by resolving its link.
        runBlocking { client.executeRequest(MessageReadTask(link)) }.getOrThrow()
        val last = fetchInAppMessage()
        assertEquals("m3" to 1, last.i() to MessageStream.unreadCount)
        // MessageReadTask also takes a list; reading the last message brings the count to 0.
        runBlocking { client.executeRequest(MessageReadTask(listOf(last))) }.getOrThrow()
        assertEquals(0, MessageStream.unreadCount)
    }

    @Test
    fun theSessionStartShowsTheMessageBannerWhoseClickOpensTheMessage() {
        // An activity running in the foreground, for the banner to appear over.
        Robolectric.buildActivity(Activity::class.java).setup()
        // The process comes to the foreground with its activity, and goes back for the next test
        // (ProcessLifecycleOwner is one per process: it follows only the first test's Application).
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        // STARTED after CREATED marks a session start; going back to CREATED leaves the process
        // ready for the next test.
        process.currentState = Lifecycle.State.CREATED
        process.currentState = Lifecycle.State.STARTED
        process.currentState = Lifecycle.State.CREATED
        val windows = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java))
        var button: Button? = null
        // Polls up to 100 times, 50 ms apart, for a window holding the banner's button, since the
        // banner appears only after background work.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            button = windows.views.firstNotNullOfOrNull { it.findViewById<Button>(R.id.button) }
            if (button != null) break
            Thread.sleep(50)
        }
        // The !! fails the test when no banner appeared in time.
        button!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(MessageActivity::class.java.name, opened.component!!.className)
        // The banner opens message m1.
        assertEquals("m1", opened.getStringExtra(MessageActivity.MESSAGE_ID))
    }
}
