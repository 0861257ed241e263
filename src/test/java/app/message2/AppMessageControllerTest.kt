package app.message2

import android.app.Activity
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.messaging.model.EventType
import app.webview.MessageRouter
import com.velsarix.android.TestSdk
import models.AppMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.VelsarixServer
import java.time.Instant

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppMessageControllerTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    /** The controller of the stand-in's messages (501, priority 1, after 2 days in the app; 502). */
    private fun controller(): AppMessageController {
        // The controller comes from the SDK that TestSdk.start brings up.
        val controller = TestSdk.start(app).messageManager!!
        // No message has been seen yet; a display that the start began ends first (its view is made).
        controller.displayTimer.stop()
        // The wait holds the controller's lock until there is no active message or its view
        // exists, so the reset below does not race a display still under way.
        TestSdk.waitFor("the display under way") { synchronized(controller.lock) { controller.activeMessage == null || controller.currentView != null } }
        synchronized(controller.lock) {
            // Clearing the global store forgets every view and last-seen time, and runtime 0 means
            // no time spent in the app.
            controller.storage.globalStore.storage.preferences.edit().clear().commit()
            controller.storage.lifetime.prefs.put(0L, "runtime")
        }
        return controller
    }

    @Test
    fun selectionFollowsPriorityTimeInAppAndTheGlobalCap() {
        val controller = controller()
        // A fixed copy of the loaded messages, so every selection below works on the same list.
        val loaded = ArrayList(controller.messages)
        // At runtime 0 message 501 is not yet due, since it needs two days in the app, so 502 is
        // picked.
        assertEquals(502, controller.selectMessage(loaded)?.messageId)
        // 2 * 86,400 = 172,800 s, two days, makes 501 due, and it wins on priority.
        controller.storage.lifetime.prefs.put(2 * 86_400L, "runtime")
        assertEquals(501, controller.selectMessage(loaded)?.messageId)
        controller.storage.lifetime.prefs.put(0L, "runtime")
        // One view in the last 300 s meets the global cap of one message.
        controller.storage.globalStore.recordView(501)
        // With that one recorded view, the cap of one is met and nothing is selected.
        assertNull(controller.selectMessage(loaded))
    }

    @Test
    fun aRecurringMessageSeenTwoDaysAgoWaitsOutItsThirtyDayInterval() {
        val controller = controller()
        // One ALWAYS schedule whose redisplay is capped at once per 30 days.
        val monthly = controller.settings.json.decodeFromString(AppMessage.serializer(), """{"id":503,"template_html":"<p>Monthly</p>",
            "schedules":[{"id":9003,"run_date_time_zone":"UTC","run_date_window":"ALWAYS","run_date_start_utc":1704067200000,
            "conditions":{"type":"SESSION_TIME_IN_APP"},"behavior":{"redisplay":{"enabled":true,"fcap":{"value":30,"unit":"DAYS"}}}}]}""")
        // Due again 30 days after it was last seen, not before.
        val store = controller.storage.globalStore.storage
        // 172,800 s ago is inside 30 days, so the message is not due.
        store.put(Instant.now().epochSecond - 2 * 86_400, "am_last_seen_503")
        assertNull(controller.selectMessage(arrayListOf(monthly)))
        // 31 * 86,400 = 2,678,400 s ago is past 30 days, so 503 is selected.
        store.put(Instant.now().epochSecond - 31 * 86_400, "am_last_seen_503")
        assertEquals(503, controller.selectMessage(arrayListOf(monthly))?.messageId)
    }

    /** The message the display timer picks, shown over an activity once its page has loaded. */
    private fun shown(controller: AppMessageController): AppMessageView {
        // A resumed activity gives the popup something to attach to.
        Robolectric.buildActivity(Activity::class.java).setup()
        // Restarting the timer lets it pick a message and build its view.
        controller.displayTimer.start()
        TestSdk.waitFor("the message view") { controller.currentView != null }
        val view = controller.currentView!!
        // The page loads and its script tells the SDK, as the web view's engine would.
        shadowOf(view.webView).webViewClient.onPageFinished(view.webView, null)
        // The action name sits under the empty-string key. pageLoadCompleted is what lets the
        // popup show.
        post(view, """{"iam_action":{"":"pageLoadCompleted","type":"NONE"}}""")
        TestSdk.waitFor("the popup") { view.popupWindow?.isShowing == true }
        return view
    }

    private fun post(view: AppMessageView, message: String) =
        (shadowOf(view.webView).getJavascriptInterface("AppMessages") as MessageRouter).postMessage(message)

    private fun tracked(controller: AppMessageController, action: EventType) = TestSdk.waitFor(action.name) {
        // The event counts once it is either already sent to the server or still in the tracker's
        // queue.
        action.name in VelsarixServer.actions() || controller.eventTracker.trackedEventQueue.any { it.action == action }
    }

    @Test
    fun aMessageShowsOverTheActivityAndClosesOnItsCloseButton() {
        val controller = controller()
        val view = shown(controller)
        view.closeButton.performClick()
        // Closing drops the popup and the current view and records a last-seen time for the
        // message.
        assertNull(view.popupWindow)
        assertNull(controller.currentView)
        assertNotNull(controller.storage.globalStore.lastSeen(view.message.messageId))
        tracked(controller, EventType.IAM_CLOSE)
    }

    @Test
    fun aMessageMovesOntoAnActivityThatStartsWhileItShows() {
        val view = shown(controller())
        // The first popup is kept so the one made on the new activity can be told apart by
        // identity.
        val first = view.popupWindow
        Robolectric.buildActivity(Activity::class.java).setup()
        TestSdk.waitFor("the popup on the new activity") { view.popupWindow !== first && view.popupWindow?.isShowing == true }
        // The popup on the earlier activity is dismissed.
        assertEquals(false, first?.isShowing)
    }

    @Test
    fun bridgeMessagesMissingAKeyFallBackInsteadOfClosingTheMessage() {
        val controller = controller()
        val view = shown(controller)
        // An internal event without its source is of no known kind, and the message stays.
        post(view, """{"iam_internal":{"payload":{}}}""")
        assertEquals(true, view.popupWindow?.isShowing)
        // A primary action without its type is a plain click.
        post(view, """{"iam_action":{"":"primary"}}""")
        // A plain click closes the message.
        assertNull(controller.currentView)
        tracked(controller, EventType.IAM_CLICK)
    }

    @Test
    fun aTapOnTheMessageLinkIsTrackedAndClosesIt() {
        val controller = controller()
        val view = shown(controller)
        // An OPEN_URL click with a landing URL closes the message like the plain click.
        post(view, """{"iam_action":{"":"primary","type":"OPEN_URL","landing_url":"https://www.news.example/newsletters/"}}""")
        assertNull(view.popupWindow)
        assertNull(controller.currentView)
        tracked(controller, EventType.IAM_CLICK)
    }
}
