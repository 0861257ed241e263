package app.views.rows

import app.analytics.GaPosition
import app.data.Story
import app.navigation.Feed
import app.settings.Settings
import kotlinx.coroutines.flow.Flow

/**
 * Row definition for a feed story, hero or non-hero.
 */

data class FeedStory(
    val settings: Settings,
    val hero: Boolean,
    val story: Story,
    var selectedSlug: Flow<String>,
    val gaPosition: GaPosition,
    val feed: Feed? = null
) : Row()
