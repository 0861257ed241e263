package app.ui.components

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.runtime.BroadcastFrameClock
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.platform.WindowRecomposerPolicy
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ActivityScenario
import app.piano.CustomEventBridge
import app.settings.AccessStatus
import app.settings.Piano
import com.ixmetor.app.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The paywall over an article that a reader opens from Home, in the app's activity (see MainActivityTest). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class PaywallViewTest {
    private val frames = BroadcastFrameClock()
    private val scope = CoroutineScope(Dispatchers.Main + frames)
    private val recomposer = Recomposer(scope.coroutineContext)

    @OptIn(InternalComposeUiApi::class)
    @Test
    fun anArticleOpensUnderThePaywallForAReaderWhoIsNotAMember() = WindowRecomposerPolicy.withFactory({ recomposer }) {
        scope.launch { recomposer.runRecomposeAndApplyChanges() }
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            lateinit var activity: MainActivity
            scenario.onActivity { activity = it }
            await(activity, "Cheat Sheet")
            open(activity, "Harbor bridge reopens after two years of repairs")
            repeat(50) { if (paywall(activity) == null) settle(activity) }
            val web = paywall(activity)!!
            assertTrue(shadowOf(web).lastLoadedUrl.contains("/templates/OTPAYWALL1?"))

            // The template reports its height, and the paywall takes it.
            (shadowOf(web).getJavascriptInterface("TDBAndroid") as JsBridge).setHeight("600")
            settle(activity)
            assertEquals((600 * activity.resources.displayMetrics.density).toInt(), web.measuredHeight)
            (shadowOf(web).getJavascriptInterface("PianoAndroid") as CustomEventBridge).customEvent("""{"eventName":"close"}""")
            repeat(50) { if (paywall(activity) != null) settle(activity) }
            assertNull(paywall(activity))

            // A member opens stories with no paywall.
            AccessStatus.updateStatus(AccessStatus.MEMBER, AccessStatus.UNDETERMINED)
            activity.onBackPressedDispatcher.onBackPressed()
            open(activity, "Film festival announces its lineup")
            await(activity, "More stories")
            assertEquals(ViewState.Hidden, Piano.paywallState.value)
            assertNull(paywall(activity))
            AccessStatus.updateStatus(AccessStatus.UNDETERMINED, AccessStatus.UNDETERMINED)
        }
        scope.cancel()
    }

    /** Opens a Home story, once the onboarding pages that show are passed. */
    private fun open(activity: MainActivity, story: String) {
        repeat(100) {
            if (tap(activity, "Not now")) {
                val page = texts(activity)
                repeat(100) { if (texts(activity) == page) settle(activity) }
            } else if (tap(activity, story)) return
            settle(activity)
        }
        throw AssertionError("\"$story\" never showed: " + texts(activity))
    }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /** The paywall's web view (the one with the template's height bridge), if it shows. */
    private fun paywall(activity: MainActivity) = views(activity.window.decorView)
        .filterIsInstance<WebView>().firstOrNull { shadowOf(it).getJavascriptInterface("TDBAndroid") != null }

    private fun nodes(activity: MainActivity) = views(activity.window.decorView).filterIsInstance<ViewRootForTest>()
        .firstOrNull()?.semanticsOwner?.getAllSemanticsNodes(mergingEnabled = false).orEmpty()

    private fun texts(activity: MainActivity) =
        nodes(activity).mapNotNull { it.config.getOrNull(SemanticsProperties.Text) }.flatten().map { it.text }

    /** Clicks the first node showing text (its clickable ancestor); false when none shows. */
    private fun tap(activity: MainActivity, text: String): Boolean {
        var node = nodes(activity).firstOrNull { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == text } == true } ?: return false
        while (node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent ?: return false
        node.config[SemanticsActions.OnClick].action!!.invoke()
        settle(activity)
        return true
    }

    private fun await(activity: MainActivity, text: String) {
        repeat(100) {
            if (text in texts(activity)) return
            settle(activity)
        }
        throw AssertionError("\"$text\" never showed: " + texts(activity))
    }

    /** Lets time pass: state changes are sent, a frame composes and the views lay themselves out. */
    @OptIn(ExperimentalComposeUiApi::class)
    private fun settle(activity: MainActivity) {
        Snapshot.sendApplyNotifications()
        frames.sendFrame(System.nanoTime())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        views(activity.window.decorView).filterIsInstance<ViewRootForTest>().firstOrNull()?.measureAndLayoutForTest()
        Thread.sleep(50)
    }
}
