package app.message2

import android.app.Activity
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.messaging.model.EventType
import app.webview.MessageRouter
import com.velsarix.android.TestSdk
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

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppMessageControllerTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    /** The controller of the stand-in's messages (501, priority 1, after 2 days in the app; 502). */
    private fun controller(): AppMessageController {
        val controller = TestSdk.start(app).messageManager!!
        // No message has been seen yet; a display that is under way (it holds the lock) ends first.
        controller.displayTimer.stop()
        synchronized(controller.lock) {
            // A view posted to an earlier test's main looper went with it: its message is not shown.
            if (controller.currentView == null) controller.activeMessage = null
            controller.storage.globalStore.storage.preferences.edit().clear().commit()
            controller.storage.lifetime.prefs.put(0L, "runtime")
        }
        return controller
    }

    @Test
    fun selectionFollowsPriorityTimeInAppAndTheGlobalCap() {
        val controller = controller()
        val loaded = ArrayList(controller.messages)
        assertEquals(502, controller.selectMessage(loaded)?.messageId)
        controller.storage.lifetime.prefs.put(2 * 86_400L, "runtime")
        assertEquals(501, controller.selectMessage(loaded)?.messageId)
        controller.storage.lifetime.prefs.put(0L, "runtime")
        // One view in the last 300 s meets the global cap of one message.
        controller.storage.globalStore.recordView(501)
        assertNull(controller.selectMessage(loaded))
    }

    @Test
    fun aMessageShowsOverTheActivityAndClosesOnItsCloseButton() {
        val controller = controller()
        TestSdk.trackActivities(app)
        Robolectric.buildActivity(Activity::class.java).setup()
        controller.displayTimer.start()
        TestSdk.waitFor("the message view") { controller.currentView != null }
        val view = controller.currentView!!
        // The page loads and its script tells the SDK, as the web view's engine would.
        val page = shadowOf(view.webView)
        page.webViewClient.onPageFinished(view.webView, null)
        (page.getJavascriptInterface("AppMessages") as MessageRouter).postMessage("""{"iam_action":{"":"pageLoadCompleted","type":"NONE"}}""")
        TestSdk.waitFor("the popup") { view.popupWindow?.isShowing == true }

        view.closeButton.performClick()
        assertNull(view.popupWindow)
        assertNull(controller.currentView)
        assertNotNull(controller.storage.globalStore.lastSeen(view.message.messageId))
        TestSdk.waitFor("IAM_CLOSE") {
            "IAM_CLOSE" in VelsarixServer.actions() || controller.eventTracker.trackedEventQueue.any { it.action == EventType.IAM_CLOSE }
        }
    }
}
