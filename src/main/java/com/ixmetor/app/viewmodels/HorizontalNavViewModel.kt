/*
 * Holds the feed list for horizontal navigation and the currently selected feed. The list is
 * loaded from AppConfig.feeds when the model is built or when updateFeeds is called, then written
 * into a Compose snapshot list. The selection starts at the Home feed and changes through
 * setSelected, setSelectedFeedBy or onRouteChanged, each of which emits into one state flow that
 * collectors read through selectedFlow.
 */
package com.ixmetor.app.viewmodels

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.viewModelScope
import app.navigation.Feed
import app.navigation.FeedType
import app.navigation.Screen
import app.settings.AppConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HorizontalNavViewModel : ViewModel(), DefaultLifecycleObserver {
    var selectedFeeds: SnapshotStateList<Feed> = mutableStateListOf()

    /**
     * Comes after selectedFeeds, so that list already exists when updateFeeds fills it; it stays
     * empty until AppConfig.feeds returns.
     */
    init {
        updateFeeds()
    }

    private val selectedState =
        MutableStateFlow(
            Feed.findBySlug(FeedType.HOME.slug)
        )

    val selectedFlow: StateFlow<Feed>
        get() = selectedState.asStateFlow()

    fun setSelected(feed: Feed) {
        viewModelScope.launch {
            selectedState.emit(feed)
        }
    }

    /**
     * A StateFlow ignores an emitted value equal to its current one, so re-selecting the same feed
     * notifies no collector.
     */
    fun setSelectedFeedBy(feedType: FeedType) {
        viewModelScope.launch {
            selectedState.emit(Feed.findBySlug(feedType.slug))
        }
    }

    /** Follows navigation: the Home and Cheat tabs select their own feed; other routes keep the selection. */
    fun onRouteChanged(route: String?) {
        when (Screen.fromRoute(route)) {
            Screen.HOME -> setSelectedFeedBy(FeedType.HOME)
            Screen.CHEAT -> setSelectedFeedBy(FeedType.CHEAT)
            else -> {}
        }
    }

    fun updateFeeds() {
        viewModelScope.launch {
            // AppConfig.feeds is read off the main thread, and the list is changed only after
            // returning to the scope's dispatcher.
            val feeds = withContext(Dispatchers.IO) {
                AppConfig.feeds()
            }
            // Replaces the list contents in place so observers see the change.
            selectedFeeds.clear()
            selectedFeeds.addAll(feeds)
        }
    }
}
