package app.settings

import androidx.test.core.app.ApplicationProvider
import app.utils.ConfigInterval
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StandIns
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes

@RunWith(RobolectricTestRunner::class)
class AppConfigTest {
    @Test
    fun configFromTheServerReachesStringsIntervalsAndFeeds() = runBlocking {
        StandIns.installAll()
        AppConfig(Settings(ApplicationProvider.getApplicationContext())).loadFromServer()

        assertEquals("Join", localizedString(StringKey.NAV_BAR_SUBSCRIBE))
        // The feed article TTL comes out as 72 hours.
        assertEquals(72.hours, ConfigInterval.TTL_FEED_ARTICLE.duration)
        assertEquals(5.minutes, ConfigInterval.REFRESH_ARTICLE.duration)
        assertEquals(listOf("top-stories", "latest", "news", "entertainment", "obsessed", "scouted", "cheat"), AppConfig.feeds().map { it.slug })
        // The browse page's HTML links with the native scheme that Screen.fromDeepLink recognises.
        assertTrue(AppConfig.readRawAsset(AppConfig.Html.Pages.Host.BROWSE.key)!!.contains("native://news"))
    }
}
