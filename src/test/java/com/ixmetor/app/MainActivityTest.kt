package com.ixmetor.app

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.BroadcastFrameClock
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.platform.WindowRecomposerPolicy
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ActivityScenario
import di.SingletonCImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The activity composes as on a device, on the main thread: no compose test rule, whose recomposer
 * resumes the activity's effects on other threads, nor the platform's, whose frames and state
 * changes were bound to the first test's main looper; this one gets a frame at each step. The
 * screen is read from its semantics.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MainActivityTest {
    private val frames = BroadcastFrameClock()
    private val scope = CoroutineScope(Dispatchers.Main + frames)
    private val recomposer = Recomposer(scope.coroutineContext)

    @OptIn(InternalComposeUiApi::class)
    @Test
    fun startsThroughTheApplicationWithItsSingletonsOpensAStoryAndSwitchesTabs() = WindowRecomposerPolicy.withFactory({ recomposer }) {
        scope.launch { recomposer.runRecomposeAndApplyChanges() }
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            lateinit var activity: MainActivity
            scenario.onActivity {
                activity = it
                val singletonC = (it.application as MainApplication).generatedComponent() as SingletonCImpl
                assertSame(singletonC.accountRepositoryProvider.get(), it.storyRepo)
            }
            await(activity, "Cheat Sheet")
            // Onboarding shows the pages that earlier runs have not yet dismissed.
            while (tap(activity, "Not now")) {
                val page = texts(activity)
                repeat(100) { if (texts(activity) == page) settle(activity) }
            }
            // A Home story opens in the article route (position given, no fallback URL).
            await(activity, "Film festival announces its lineup")
            tap(activity, "Film festival announces its lineup")
            await(activity, "More stories")
            tap(activity, "Account")
            await(activity, "Newsletters")
        }
        scope.cancel()
    }

    @OptIn(InternalComposeUiApi::class)
    @Test
    fun topBarFollowsTheToolbarOffsetOfTheHomeList() = WindowRecomposerPolicy.withFactory({ recomposer }) {
        scope.launch { recomposer.runRecomposeAndApplyChanges() }
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            lateinit var activity: MainActivity
            scenario.onActivity { activity = it }
            // Onboarding pages come back as Home shows again.
            repeat(60) { if (!tap(activity, "Not now")) settle(activity) }
            await(activity, "Film festival announces its lineup")
            fun logoTop() = nodes(activity).first { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("Evening Courier Logo") }.positionInRoot.y
            val top = logoTop()
            // A list laid out again as Home settles drops its scroll, which is then asked again.
            repeat(5) {
                if (activity.homeViewModelOf.toolbarOffset.value == 0f) {
                    nodes(activity).first { SemanticsProperties.VerticalScrollAxisRange in it.config }.config[SemanticsActions.ScrollBy].action!!.invoke(0f, 30f)
                    repeat(10) { settle(activity) }
                }
            }
            // Scrolled into its first row, the list gives the bar that much more room to show.
            val offset = activity.homeViewModelOf.toolbarOffset.value
            assertTrue(offset > 0f)
            assertEquals(top + offset, logoTop(), 1f)
        }
        scope.cancel()
    }

    private fun root(view: View): ViewRootForTest? = view as? ViewRootForTest
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { root(group.getChildAt(it)) } }

    private fun nodes(activity: MainActivity) =
        root(activity.window.decorView)?.semanticsOwner?.getAllSemanticsNodes(mergingEnabled = false).orEmpty()

    private fun texts(activity: MainActivity) =
        nodes(activity).mapNotNull { it.config.getOrNull(SemanticsProperties.Text) }.flatten().map { it.text }

    private fun shows(node: SemanticsNode, text: String) =
        node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true

    /** Clicks the first node showing text (its clickable ancestor); false when none shows. */
    private fun tap(activity: MainActivity, text: String): Boolean {
        var node = nodes(activity).firstOrNull { shows(it, text) } ?: return false
        while (node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent ?: return false
        node.config[SemanticsActions.OnClick].action!!.invoke()
        settle(activity)
        return true
    }

    private fun await(activity: MainActivity, text: String) {
        repeat(100) {
            if (nodes(activity).any { shows(it, text) }) return
            settle(activity)
        }
        throw AssertionError("\"$text\" never showed: " + texts(activity))
    }

    /**
     * Lets time pass: state changes are sent, a frame composes, and the compose view lays itself
     * out (Robolectric draws nothing).
     */
    @OptIn(ExperimentalComposeUiApi::class)
    private fun settle(activity: MainActivity) {
        Snapshot.sendApplyNotifications()
        frames.sendFrame(System.nanoTime())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        root(activity.window.decorView)?.measureAndLayoutForTest()
        Thread.sleep(50)
    }
}
