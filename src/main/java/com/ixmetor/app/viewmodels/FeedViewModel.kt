/*
 * Keeps the row list for a story feed and rebuilds it from the story repository when the feed, its
 * data or the launch state changes. Each build runs off the main thread. It turns stored stories
 * into story rows with ad slots mixed in, then swaps in the whole list on the main thread with a
 * loading row and padding at the end. Refreshes and page loads go through the feed service first
 * and rebuild only after it returns, while the status and refreshing flows tell the screen what is
 * in progress. onLaunch should come first, since it sets the screen width, resets the list and
 * builds the first rows.
 */
package com.ixmetor.app.viewmodels

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ads.AdDefFactory
import app.ads.AdLoader
import app.ads.AdLoaderProvider
import app.analytics.Analytics
import app.analytics.GaPosition
import app.api.FeedService
import app.api.RequestStatus
import app.data.StoryRepo
import app.data.isScouted
import app.iap.PromoRowViewModel
import app.navigation.Feed
import app.navigation.FeedType
import app.navigation.Screen
import app.settings.Settings
import app.settings.StringKey
import app.settings.StringResolver
import app.ui.components.ScrollAnimation
import app.ui.components.Status
import app.utils.Logger2
import app.utils.Logger2.LogTag
import app.views.rows.AdSlot
import app.views.rows.FeedStory
import app.views.rows.LoadingMoreRow
import app.views.rows.Row
import app.views.rows.VerticalPadding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Each ad slot it builds receives this instance as its ad view model, so all slots share the one
 * adLoaders map.
 */
class FeedViewModel(
    private val storyRepo: StoryRepo,
    val settings: Settings,
    val feedService: FeedService
) : ViewModel(), ScrollAnimation, AdLoaderProvider {

    // ---------------------------------------------------------------------------------------------
    // ScrollAnimation
    // ---------------------------------------------------------------------------------------------

    override val animatable = MutableStateFlow(0F)

    // ---------------------------------------------------------------------------------------------
    // AdLoaderProvider
    // ---------------------------------------------------------------------------------------------

    override val adLoaders = mutableMapOf<String, AdLoader>()

    // ---------------------------------------------------------------------------------------------
    // Rows properties
    // ---------------------------------------------------------------------------------------------

    private var lastIndex = -1
    private var initialLoad = true

    /**
     * Built once and reused, so every build ends with the same loading row instance and onLaunch
     * can reset the list to it.
     */
    private val loadingRow = LoadingMoreRow(StringResolver.resolve(StringKey.LOADING_MORE_STORIES))
    /**
     * The list starts with the loading row, so it is never empty before the first build. Held in
     * a state, so the feed's list redraws when a build replaces it.
     */
    var rows: SnapshotStateList<Row> by mutableStateOf(mutableStateListOf(loadingRow))
    
    /**
     * Promo content follows the current feed: the feedSlug setter and onLaunch both set its
     * content before it is asked for a row.
     */
    private val promoRowViewModel = PromoRowViewModel(screen = Screen.FEED, settings = settings)
    var promoRow: Row? = null

    // Track visible item indices for promo tracking
    val visibleIndices: MutableSet<Int> = mutableSetOf()
    
    // Track which promo indices have had impressions logged to avoid duplicates
    private val trackedIndices: MutableSet<Int> = mutableSetOf()
    
    // Function to track promo impression if the promo is visible
    private fun trackPromoIfVisible(index: Int) {
        // Logs at most one impression per index, and only when the index is in visibleIndices,
        // which this class never fills itself, so the caller must keep that set current.
        if (visibleIndices.contains(index) && !trackedIndices.contains(index)) {
            trackedIndices.add(index)
            Analytics.trackPromoImpression(
                screen = Screen.FEED,
                story = null,
                position = index
            )
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Attributes
    // ---------------------------------------------------------------------------------------------
    var feedSlug = "latest"
        set(value) {
            // Setting the same slug returns early and causes no rebuild; a new slug updates feed
            // and promo content before rebuild, so the build reads the new feed.
            if (value == field) return
            field = value
            feed = Feed.findBySlug(value)
            promoRowViewModel.content = value
            Logger2.log(
                LogTag.FVM,
                "Feed switched to ${feedSlug}.  Rebuilding Rows."
            )
            rebuild()
        }

    var feed = Feed.findBySlug(feedSlug)
        private set

    // Ignores zero widths; a new width reloads the promo row
    var screenWidth: Int = 0
        set(value) {
            // A zero width is skipped and the old width kept; the promo load launched here reads
            // the field after it is set, so it uses the new width.
            if (value != field && value != 0) {
                field = value
                viewModelScope.launch {
                    promoRow = promoRowViewModel.webViewContent(screenWidth)
                }
            }
        }
    /**
     * Holds the slug of a page load in flight; while non-null, a second getMoreContent call is
     * refused.
     */
    private var moreContentRequest: String? = null

    // ---------------------------------------------------------------------------------------------
    // Flow properties
    // ---------------------------------------------------------------------------------------------

    private val selectedSlugState = MutableStateFlow("")

    /**
     * Starts as Done, so the screen shows no busy state before the first refresh or rebuild.
     */
    private val statusState = MutableStateFlow<Status>(Status.Done)

    private val refreshing = MutableStateFlow(false)

    /**
     * Every story row gets this read-only view, so setSelectedSlug reaches all built rows without
     * a rebuild.
     */
    private val selectedSlugFlow: StateFlow<String>
        get() = selectedSlugState.asStateFlow()

    val status: StateFlow<Status>
        get() = statusState.asStateFlow()

    val isRefreshing: StateFlow<Boolean>
        get() = refreshing.asStateFlow()

    /**
     * Skips scouted stories and, before each kept story, asks AdDefFactory whether an ad goes
     * there; if so the ad row is placed ahead of that story and the ad index rises. With kept
     * stories A and B and an ad approved only at row index 0, the list is ad 0, A, B, loading row,
     * padding. The result replaces rows on the main thread because the UI reads that state.
     */
    suspend fun buildRows() = withContext(Dispatchers.Default) {
        // Counts every story row placed so far in this build; placing an ad does not reset it.
        var storyCountSinceLastAd = 0
        var priorAdIndex = 0

        val collectedStories = storyRepo.getStoriesForFeed(feed)
            
            val localNewRows = mutableListOf<Row>()
            
            collectedStories.forEachIndexed { storyIndex, story ->
                if (!story.isScouted()) {
                    if (AdDefFactory.shouldShowAd(
                            screen = Screen.FEED,
                            rowIndex = storyCountSinceLastAd,
                            adIndex = priorAdIndex
                        )
                    ) {
                        val newAdDef = AdDefFactory.create(
                            source = AdDefFactory.AdSource.FEED,
                            index = priorAdIndex,
                            story = story
                        )
                        val newRow = AdSlot(
                            adDef = newAdDef,
                            adViewModel = this@FeedViewModel
                        )
                        localNewRows.add(newRow)
                        priorAdIndex++
                    }

                    // Position comes from the index in the full story list, scouted stories
                    // included: if the first story is scouted, the next shown story gets position
                    // 2.
                    val ge = GaPosition(storyIndex + 1)
                    val storyRow = FeedStory(
                        settings = settings,
                        hero = false,
                        story = story,
                        selectedSlug = selectedSlugFlow,
                        gaPosition = ge,
                        feed = feed
                    )
                    localNewRows.add(storyRow)
                    storyCountSinceLastAd++
                }
            }
            // Every build ends with these two rows, so n story and ad rows give a list of n + 2.
            localNewRows.add(loadingRow)
            localNewRows.add(VerticalPadding())
            withContext(Dispatchers.Main) {
                rows = localNewRows.toMutableStateList()
            }
    }

    /**
     * Marks the screen busy, waits for the promo content at the current width, then builds rows
     * and marks it done; it runs in the view model scope, so the caller doesn't wait.
     */
    fun rebuild() {
        viewModelScope.launch {
            statusState.emit(Status.Busy)
            promoRow = promoRowViewModel.webViewContent(screenWidth)
            buildRows()
            Logger2.log(LogTag.FVM, "Rebuilt rows.  Count: ${rows.size}")
            statusState.emit(Status.Done)
        }
    }

    fun refreshContent(manualRequest: Boolean) {
        viewModelScope.launch {
            refreshContentSync(manualRequest)
        }
    }

    /**
     * Returns the service's status after the flags are updated, so a caller can await the outcome.
     */
    suspend fun refreshContentSync(manualRequest: Boolean): RequestStatus {
        var forceRefresh = manualRequest
        // More than 8 rows counts as enough content: an automatic refresh then stays unforced and
        // shows no busy state, while a manual call or a short list forces it. With 7 stories and
        // no ads the list has 9 rows, so an automatic call is unforced; right after launch it has
        // 1 row and is forced.
        if (rows.size > 8 && !manualRequest) {
            statusState.emit(Status.Done)
            Logger2.log(LogTag.FVM, "Have ${rows.size} rows of content. Requesting unforced refresh.")
        } else {
            statusState.emit(Status.Busy)
            Logger2.log(LogTag.FVM, "Have ${rows.size} rows of content.  Requesting forced refresh.")
            forceRefresh = true
        }
        
        // Stays true through the fetch and, on success, the rebuild, and getMoreContent refuses to
        // start while it is set.
        refreshing.emit(true)
        
        val status = feedService.getPagesOfStories(forceRefresh)
        // Only SUCCESS rebuilds; an error keeps the old rows and sets Idle, and a throttled
        // request keeps them and sets Done.
        when (status) {
            RequestStatus.ERROR -> {
                refreshing.emit(false)
                statusState.emit(Status.Idle)
            }
            RequestStatus.THROTTLED -> {
                refreshing.emit(false)
                statusState.emit(Status.Done)
            }
            RequestStatus.SUCCESS -> {
                Logger2.log(LogTag.FVM, "Fetch Pages of Stories Complete.")
                buildRows()
                Logger2.log(LogTag.FVM, "Rebuilt rows. Count ${rows.size}")
                refreshing.emit(false)
                statusState.emit(Status.Done)
            }
        }
        return status
    }

    /**
     * Fetches the next page for the current feed and rebuilds, but returns at once when a refresh
     * or an earlier page load is running.
     */
    fun getMoreContent() {
        if (isRefreshing.value) {
            Logger2.log(
                LogTag.FVM,
                "Rejecting getMoreContent request for feedSlug: $feedSlug as a refresh is already in progress."
            )
            return
        }
        if (moreContentRequest != null) {
            Logger2.log(
                LogTag.FVM,
                "Rejecting duplicate request to getMoreContent for feedSlug: $feedSlug."
            )
            return
        }
        moreContentRequest = feedSlug
        viewModelScope.launch {
            Logger2.log(
                LogTag.FVM, "Honoring request to getMoreContent for feedSlug: $feedSlug."
            )
            // LATEST takes its offset from storyRepo.countStoriesInSection(), and VERTICAL from the stored count
            // for its section. Any other type fetches nothing but still rebuilds.
            when (FeedType.fromFeed(feed)) {
                FeedType.LATEST -> {
                    // The number of stories already stored is passed as the offset, so 20 stored
                    // stories ask for the page at offset 20.
                    val offset = storyRepo.countStoriesInSection()
                    Logger2.log(
                        LogTag.FVM,
                        "Honoring request to getMoreContent for feedSlug: $feedSlug. Offset: $offset"
                    )
                    feedService.getPageOfStories(offset)
                }
                FeedType.VERTICAL -> {
                    val offset = storyRepo.countStoriesInSection(feed.slug)
                    Logger2.log(
                        LogTag.FVM,
                        "Honoring request to getMoreContent for feedSlug: $feedSlug. Offset: $offset"
                    )
                    feedService.getPageOfStories(offset, sectionSlug = feed.slug)
                }
                else -> {}
            }
            // The request guard is cleared before the rebuild, and refreshing is raised in its
            // place, so new page loads are still refused until the rows are built.
            moreContentRequest = null
            refreshing.emit(true)
            Logger2.log(LogTag.FVM, "getMoreContent for feedSlug: $feedSlug complete.")
            buildRows()
            Logger2.log(
                LogTag.FVM,
                "Built rows for feedSlug: $feedSlug.  Count ${rows.size}."
            )
            refreshing.emit(false)
        }
    }

    /**
     * Sets the width first, which may start a promo load, then resets the list to the loading row
     * alone and builds from stored stories without calling the feed service.
     */
    fun onLaunch(screenWidth: Int) {
        this.screenWidth = screenWidth
        rows = mutableStateListOf(loadingRow)
        promoRowViewModel.content = feed.slug
        viewModelScope.launch {
            buildRows()
            Logger2.log(LogTag.FVM, "Built rows upon init.  Count: ${rows.size} ")
        }
    }

    /**
     * Forces Done without touching rows or the refreshing flag.
     */
    fun overrideViewStateToReady() {
        viewModelScope.launch {
            statusState.emit(Status.Done)
        }
    }

    fun setSelectedSlug(selectedSlug: String) {
        viewModelScope.launch {
            selectedSlugState.emit(selectedSlug)
        }
    }

    fun onListScrolled(
        listState: LazyListState
    ) {
        // With no visible items the index falls back to 0.
        val firstVisibleItemIndex = listState.layoutInfo.visibleItemsInfo.firstOrNull()?.index ?: 0
        // Track promo impression if the promo is visible
        trackPromoIfVisible(firstVisibleItemIndex)
        
        // Scroll progress goes to animatable only while isAtTop holds; further down, the last
        // emitted value stays.
        if (isAtTop(listState)) {
            viewModelScope.launch {
                animatable.emit(listState.scrollProgress())
            }
        }
    }
}
