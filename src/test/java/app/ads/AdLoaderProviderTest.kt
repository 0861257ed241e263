/*
 * Checks the default AdLoaderProvider behaviour with an anonymous provider that supplies only its
 * adLoaders map. getOrCreateAdView keys a view to its ad slot and reuses it until stop() drops it.
 * Idling the main looper lets the banner load run, and each test reads the "AD" log for its
 * failure line, since no bid and no ad come back.
 */
package app.ads

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.data.Story
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AdLoaderProviderTest {
    @Test
    fun reusesTheSlotsViewUntilStoppedAndLoadsItWithoutABid() {
        // Only the map is overridden, so getOrCreateAdView and stop used below are the interface's
        // own.
        val provider = object : AdLoaderProvider {
            override val adLoaders = mutableMapOf<String, AdLoader>()
        }
        val context = ApplicationProvider.getApplicationContext<Context>()
        val adDef = AdDefFactory.create(AdDefFactory.AdSource.HOME, 0)
        val view = provider.getOrCreateAdView(context, adDef)
        // The same AdDef gives back the very same view while the provider runs.
        assertSame(view, provider.getOrCreateAdView(context, adDef))

        // No bid comes, so the banner loads without one and its listener hears there is no ad.
        shadowOf(Looper.getMainLooper()).idle()
        // HOME at index 0 is the first body slot, hence body_300x250_1 in the logged failure.
        assertTrue(ShadowLog.getLogsForTag("AD").any { it.msg.startsWith("dfp ad load failed to load: body_300x250_1") })

        provider.stop()
        // stop() forgets the cached view, so the same AdDef now builds a new one.
        assertNotSame(view, provider.getOrCreateAdView(context, adDef))
    }

    @Test
    fun aStoryWithAContentUrlOver512CharactersStillLoadsItsBanner() {
        val provider = object : AdLoaderProvider {
            override val adLoaders = mutableMapOf<String, AdLoader>()
        }
        // The slug is 6 + 14 × 40 + 1 = 567 characters, so a URL built from it is past 512.
        val story = Story(slug = "/news/" + "long-headline-".repeat(40) + "/")
        val adDef = AdDefFactory.create(AdDefFactory.AdSource.ARTICLE, 0, story)
        provider.getOrCreateAdView(ApplicationProvider.getApplicationContext(), adDef)

        // The builder refuses the URL; the banner loads without it instead of crashing.
        shadowOf(Looper.getMainLooper()).idle()
        // The failure line shows the load still went ahead instead of throwing.
        assertTrue(ShadowLog.getLogsForTag("AD").any { it.msg.startsWith("dfp ad load failed to load: body_300x250_1") })
    }
}
