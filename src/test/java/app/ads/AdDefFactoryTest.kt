/*
 * Checks AdDefFactory's placement rules and the slot it builds for an article and for the cheat
 * header. placementRules scans rows 0 to 15 per screen through a small helper.
 * slotForArticleAndCheatHeader compares the ad unit, position, targeting map, content URL and
 * height against fixed expected values.
 */
package app.ads

import app.ads.AdDefFactory.AdSource
import app.data.Section
import app.data.Story
import app.data.Taxomony
import app.navigation.Screen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdDefFactoryTest {
    /**
     * Keeps each row in 0..15 where shouldShowAd says yes; adIndex counts the ads already placed
     * and defaults to the first.
     */
    private fun rowsWithAds(screen: Screen, adIndex: Int = 0) = (0..15).filter { AdDefFactory.shouldShowAd(screen, it, adIndex) }

    @Test
    fun placementRules() {
        // Article rows come every fourth row from 3.
        assertEquals(listOf(3, 7, 11, 15), rowsWithAds(Screen.ARTICLE))
        // Feed rows come every sixth row from 2.
        assertEquals(listOf(2, 8, 14), rowsWithAds(Screen.FEED))
        assertEquals(emptyList<Int>(), rowsWithAds(Screen.HOME))
        // The tenth ad may still show; an eleventh never does.
        assertEquals(listOf(2, 8, 14), rowsWithAds(Screen.FEED, adIndex = 10))
        // The cut is between ad index 10 and 11, so only the count, not the row, stops the feed
        // ads.
        assertEquals(emptyList<Int>(), rowsWithAds(Screen.FEED, adIndex = 11))
    }

    @Test
    fun slotForArticleAndCheatHeader() {
        val story = Story(slug = "some-story", pid = "p1", type = "story", taxonomy = Taxomony(section = Section(slug = "politics")))
        // Index 1 is the second slot, so the expected position ends in _2; the header at index 0
        // below ends in _1.
        val article = AdDefFactory.create(AdSource.ARTICLE, 1, story)
        // The section slug "politics" from the story's taxonomy becomes a path segment of the ad
        // unit.
        assertEquals("/NETWORK_CODE/pub.news-news.us.androidapp/politics/content", article.adUnitId)
        assertEquals("body_300x250_2", article.adPosition)
        assertEquals(
            mapOf("section" to "politics", "pid" to "p1", "size" to "300x250", "template" to "story", "siteId" to "pub.news-news.us.androidapp", "pos2" to "body_300x250_2", "av" to "505"),
            article.customTargeting,
        )
        val header = AdDefFactory.create(AdSource.CHEATHEADER, 0)
        assertEquals("/NETWORK_CODE/pub.news-news.us.androidapp/cheat/feed", header.adUnitId)
        assertEquals("header_320x50_1", header.adPosition)
        assertEquals("https://www.newssite.example/cheat-sheet", header.contentUrl)
        assertEquals(50, header.size.height)
    }
}
