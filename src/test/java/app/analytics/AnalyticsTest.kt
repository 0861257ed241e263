/*
 * Checks the event name and parameters Analytics sends to Firebase for a home screen view and a
 * home feed tap. Analytics launches its work in a scope that the tests set from a bare lifecycle
 * owner. Each test idles the main looper before reading the latest recorded event, and setUp
 * clears any reader settings beforehand.
 */
package app.analytics

import android.os.Bundle
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.lifecycleScope
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {
    /**
     * A lifecycle owner with nothing attached, used only to supply a coroutine scope.
     */
    private val owner = object : LifecycleOwner {
        override val lifecycle = LifecycleRegistry(this)
    }

    @Before
    fun setUp() {
        // Analytics launches its tracking in this scope, which runs on the main looper that
        // lastEvent idles.
        Analytics.setScope(owner.lifecycleScope)
        // No reader's settings: an earlier test's MainActivity leaves its own.
        Analytics.setSettings(null)
    }

    private fun lastEvent(): Pair<String, Bundle> {
        // The tracking call only launches its work; idling runs it so the event has been logged
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        return Firebase.analytics.events.last()
    }

    @Test
    fun homeScreenView() {
        Analytics.trackHomeViewed()
        val (name, params) = lastEvent()
        assertEquals("screen_view", name)
        assertEquals("HomeIndex", params.getString("screenName"))
        assertEquals("/content/examplenews/home-feed", params.getString("content"))
        assertEquals("feed", params.getString("pageType"))
        // With no settings, the view reports no action, not logged in and no access.
        assertEquals("none", params.getString("eventAction"))
        assertEquals("false", params.getString("loggedInStatus"))
        assertEquals("no access", params.getString("accessStatus"))
    }

    @Test
    fun homeFeedTap() {
        Analytics.trackHomeFeedTap("some-story", GaPosition(3, "TB"))
        val (name, params) = lastEvent()
        assertEquals("Android_Homepage_Article_Click", name)
        // The position's label and number join into eventAction, so GaPosition(3, "TB") gives
        // "TB3".
        assertEquals("TB3", params.getString("eventAction"))
        assertEquals("headline", params.getString("eventLabel"))
        assertEquals("some-story", params.getString("clickTitle"))
        // The position number is sent as the string "3", not as an integer.
        assertEquals("3", params.getString("contentPosition"))
    }
}
