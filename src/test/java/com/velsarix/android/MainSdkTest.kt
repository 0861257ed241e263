/*
 * Tests the MainSdk push and tracking SDK on a plain Application, so the app's own application
 * class does not run. Each test starts a new SDK through TestSdk.start, and sent() keeps only the
 * VelsarixServer events carrying that SDK's anonymous id. The tests drive activities, the web view
 * bridge, the config loader, the event queue, the permission flow and dismissal, writing to the
 * SDK's storage and calling its methods. TestSdk.waitFor then waits for the asynchronous sends.
 */
package com.velsarix.android

import android.app.Activity
import android.app.Application
import android.content.ClipboardManager
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import app.messaging.model.EventType
import app.messaging.model.PermissionStatus
import app.messaging.model.StorageKey
import app.messaging.model.SubscriptionStatus
import app.push.config.ConfigLoader
import app.velsarix.runtime.PeriodicTask
import app.velsarix.runtime.SessionStore
import app.velsarix.runtime.TokenCallback
import models.PNApplicationConfig
import kotlinx.serialization.json.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import app.webview.UserProfileBridge
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.VelsarixServer
import java.util.Date
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MainSdkTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    private fun waitFor(what: String, condition: () -> Boolean) = TestSdk.waitFor(what, condition)

    private fun sdk(): MainSdk = TestSdk.start(app)

    /** The events the stand-in received from this test's subscriber (each test starts a new one). */
    private fun sent(sdk: MainSdk) = VelsarixServer.events.filter { it.second.optString("velsarix_unique_user_id") == sdk.pushStore.anonymousId }

    @Test
    fun startLoadsTheConfigAndStartsASession() {
        // Earlier requests are counted so that only the request made by this start is inspected.
        val requests = VelsarixServer.configRequests.size
        val sdk = sdk()
        assertEquals("ixmetor-local", VelsarixServer.configRequests.drop(requests).first())
        assertEquals("ixmetor_news", sdk.pushStore.appConfig!!.findActiveChannel()!!.identifier)
        waitFor("SESSION_START") { sent(sdk).any { it.second.getString("action") == "SESSION_START" } }
    }

    /** The data of the first event of this action, sent or still queued. */
    private fun tracked(sdk: MainSdk, action: EventType): String? =
        sent(sdk).firstOrNull { it.second.getString("action") == action.name }?.second?.getJSONObject("data")?.toString()
            ?: sdk.subscriber.trackedEventQueue.firstOrNull { it.action == action }?.let { JsonObject(it.data).toString() }

    @Test
    fun foregroundAndPageViewsAreTracked() {
        val sdk = sdk()
        // Resuming an activity is the foreground change this test expects to produce the PROFILE
        // event and store the subscriber's time zone.
        Robolectric.buildActivity(Activity::class.java).setup()
        waitFor("the time zone") { tracked(sdk, EventType.PROFILE) != null && sdk.pushStore.storage.getString(StorageKey.SUBSCRIBER_TZ.key) != null }
        assertEquals(TimeZone.getDefault().id, sdk.pushStore.storage.getString(StorageKey.SUBSCRIBER_TZ.key))

        // The bridge receives the message a web page would post; its name becomes page_url in the
        // VIEW_PAGE data and the current screen in storage.
        UserProfileBridge(MainSdk.userProfile, WebView(app))
            .postMessage("""{"type":"trackActivity","data":{"name":"Home","tags":["news"]},"promiseId":"p1"}""")
        waitFor("VIEW_PAGE") { tracked(sdk, EventType.VIEW_PAGE) != null }
        assertEquals("""{"page_url":"Home","tags":["news"]}""", tracked(sdk, EventType.VIEW_PAGE))
        assertEquals("Home", sdk.sessionManager.screenTracker.storage.getString("current_screen"))
    }

    @Test
    fun fourQuickVisitsOfAScreenCopyTheAnonymousId() {
        val sdk = sdk()
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        // setup resumes once and each of the three pause/resume cycles resumes again, four visits
        // in all, after which the anonymous id is on the clipboard.
        repeat(3) { activity.pause().resume() }
        val clip = sdk.appContext.getSystemService(ClipboardManager::class.java)!!.primaryClip
        assertEquals(sdk.pushStore.anonymousId, clip?.getItemAt(0)?.text)
    }

    @Test
    fun configIsAnsweredFromTheCacheUntilItIsStale() {
        val store = sdk().pushStore
        // A new loader over the same store, so it sees the config that the SDK's start cached.
        val loader = ConfigLoader(store, http.DefaultHttpClient(), app)
        val cached = store.appConfig!!
        fun load(): PNApplicationConfig {
            var loaded: PNApplicationConfig? = null
            // fetchConfig answers through callbacks, and the error callback rethrows so a failed
            // load fails the test.
            loader.fetchConfig({ loaded = it as PNApplicationConfig }, { throw it as Throwable })
            waitFor("the config") { loaded != null }
            return loaded!!
        }
        val requests = VelsarixServer.configRequests.size
        // A fresh cache answers the load without a request, so the request count stays the same.
        assertEquals(cached.fetchedAt, load().fetchedAt)
        assertEquals(requests, VelsarixServer.configRequests.size)

        // The cached config is rewritten as fetched 901 seconds ago; the next load then makes
        // exactly one request and stores a newer config.
        val stale = cached.copy(fetchedAt = Date(System.currentTimeMillis() - 901_000))
        store.storage.put(store.json.encodeToString(PNApplicationConfig.serializer(), stale), StorageKey.APP_CONFIG.key)
        assertTrue(load().fetchedAt.after(stale.fetchedAt))
        assertEquals(requests + 1, VelsarixServer.configRequests.size)
        assertTrue(store.appConfig!!.fetchedAt.after(stale.fetchedAt))
    }

    @Test
    fun queuedEventsAreSentInBatchesOfTen() {
        val sdk = sdk()
        val events = sdk.subscriber
        // Waits for any flush started by the SDK's own start, so replacing the queue does not race
        // it.
        waitFor("an idle queue") { !events.flushing }
        events.trackedEventQueue = ArrayList()
        repeat(12) { events.trackEvent(EventType.VIEW_PAGE, mapOf("page_url" to "/story/$it")) }
        assertEquals(12, events.trackedEventQueue.size)
        // Required events, such as SESSION_START, go out on their own and may arrive between these.
        fun stories() = sent(sdk).mapNotNull { it.second.optJSONObject("data")?.optString("page_url")?.takeIf { url -> url.startsWith("/story/") } }
        // One flush sends the first ten queued events in order; the last two remain both in the
        // queue and in the session store.
        events.flushQueue()
        waitFor("the batch") { stories().size >= 10 && !events.flushing }
        assertEquals(2, events.trackedEventQueue.size)
        assertEquals(2, events.sessionStore.trackedEvents.size)
        assertEquals((0..9).map { "/story/$it" }, stories())
    }

    @Test
    fun permissionRequestFollowsTheStoredStateAndTheToken() {
        val sdk = sdk()
        val store = sdk.pushStore
        var answer: Pair<Boolean?, PermissionStatus?>? = null
        fun request() {
            answer = null
            // The completion's third argument is ignored.
            MainSdk.runWithCompletion { optedIn, status, _ -> answer = optedIn to status }
            waitFor("the answer") { answer != null }
        }
        // A stored denial answers at once, without a prompt.
        store.storage.put(-1, StorageKey.AUTHORIZATION_STATUS.key)
        request()
        assertEquals(false to PermissionStatus.DENIED, answer)
        assertEquals(SubscriptionStatus.DENIED, store.permissionState)

        // Granted by the user: accepted, and the token handed in subscribes the user.
        store.storage.put(null, StorageKey.AUTHORIZATION_STATUS.key)
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS")
        request()
        assertEquals(true to PermissionStatus.GRANTED, answer)
        // Hands in a token the way the messaging callback would; the state becomes SUBSCRIBED and
        // the token stays pending until TOKEN_RECEIVED reaches /allow.
        TokenCallback(sdk.lifecycleHandler!!, 0).invoke("fcm-token-1", null)
        assertEquals(SubscriptionStatus.SUBSCRIBED, store.permissionState)
        assertTrue(store.hasPendingToken())
        waitFor("TOKEN_RECEIVED") { sent(sdk).any { it.first == "/allow" && it.second.getString("action") == "TOKEN_RECEIVED" } }
        waitFor("PERMISSION_ACCEPTED") { tracked(sdk, EventType.PERMISSION_ACCEPTED) != null }
    }

    @Test
    fun anActivityStartedOverAnotherStaysCurrentWhenTheOtherStops() {
        sdk()
        // As on a device, the next activity resumes before the one it covers stops.
        val first = Robolectric.buildActivity(Activity::class.java).setup().pause()
        val second = Robolectric.buildActivity(Activity::class.java).setup()
        first.stop()
        // ActivityTracker must keep the second activity, which resumed before the first one
        // stopped.
        assertSame(second.get(), ActivityTracker.instance!!.currentActivity)
    }

    @Test
    fun aDismissalHoldsForItsWindowAndEndsAfterIt() {
        val sdk = sdk()
        val store = sdk.pushStore
        fun dismissedSecondsAgo(seconds: Int) {
            // Stores the dismissal time in milliseconds and the window in seconds, joined by ||;
            // the window here is 60.
            sdk.sessionManager.lifetime.prefs.put("${System.currentTimeMillis() - seconds * 1000L}||60", "sub_last_dismissed")
            // Each call clears the stored status, marks the subscriber dismissed and exits, then
            // runs the dismissal check that decides whether the window has passed.
            store.storage.put(null, StorageKey.AUTHORIZATION_STATUS.key)
            store.setDismissed(true)
            sdk.exitWithReasonText("dismissed")
            sdk.handleDismissedSubscription(PeriodicTask({ }, 1L, 0))
        }
        // Dismissed 30 s ago for 60 s: the SDK stays out; 90 s ago: it comes back.
        dismissedSecondsAgo(30)
        assertEquals(SubscriptionStatus.DISMISSED to false, store.permissionState to sdk.isActive())
        dismissedSecondsAgo(90)
        // Ninety seconds is past the 60 s window, so the state resets to NOT_DETERMINED and the
        // SDK is active again.
        assertEquals(SubscriptionStatus.NOT_DETERMINED to true, store.permissionState to sdk.isActive())
    }
}
