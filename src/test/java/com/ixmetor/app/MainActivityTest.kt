package com.ixmetor.app

import android.os.Looper
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.platform.WindowRecomposerFactory
import androidx.compose.ui.platform.WindowRecomposerPolicy
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import di.SingletonCImpl
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MainActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /** As on a device, the activity composes on the main thread's dispatcher (see start.Start). */
    @OptIn(InternalComposeUiApi::class)
    @Test
    fun startsThroughTheApplicationWithItsSingletonsAndSwitchesTabs() = WindowRecomposerPolicy.withFactory(WindowRecomposerFactory.LifecycleAware) {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity {
                val singletonC = (it.application as MainApplication).generatedComponent() as SingletonCImpl
                assertSame(singletonC.accountRepositoryProvider.get(), it.storyRepo)
            }
            awaitText("Cheat Sheet")
            compose.onAllNodesWithText("Account", useUnmergedTree = true)[0].performClick()
            awaitText("Newsletters")
        }
    }

    private fun awaitText(text: String) {
        repeat(100) {
            if (compose.onAllNodesWithText(text, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
        throw AssertionError("\"$text\" never showed")
    }
}
