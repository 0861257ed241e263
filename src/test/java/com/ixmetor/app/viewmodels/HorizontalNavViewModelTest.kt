/*
 * Checks how HorizontalNavViewModel maps navigation routes to the selected feed tab, with
 * AppConfig.browseSections set to three feeds.
 */
package com.ixmetor.app.viewmodels

import app.navigation.Feed
import app.settings.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HorizontalNavViewModelTest {
    @Test
    fun routeChangesSelectTheTabFeedAndKeepAChosenFeed() {
        AppConfig.browseSections = listOf(
            Feed(0, "home", "top-stories", "Top Stories"), Feed(1, "cheat", "cheat", "Cheat Sheet"), Feed(2, "vertical", "news", "News")
        )
        val nav = HorizontalNavViewModel()
        nav.setSelected(Feed.findBySlug("news"))
        // A FEED route keeps the feed chosen by setSelected, while the CHEAT and HOME routes
        // select the cheat feed and the top-stories feed.
        nav.onRouteChanged("FEED/{slug}")
        assertEquals("news", nav.selectedFlow.value.slug)
        nav.onRouteChanged("CHEAT")
        assertEquals("cheat", nav.selectedFlow.value.slug)
        nav.onRouteChanged("HOME")
        assertEquals("top-stories", nav.selectedFlow.value.slug)
    }
}
