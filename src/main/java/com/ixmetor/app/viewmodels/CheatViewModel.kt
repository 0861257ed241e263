/*
 * Loads cheat stories, turns each into a list of display rows keyed by its cheatOrder, and keeps
 * them current through a throttled refresh against CheatService. onLaunch shows stored cheats at
 * once and then asks for a refresh, which is forced only when nothing is stored. View state,
 * refresh progress, current index and scroll animation are published as StateFlows for the UI.
 * Impressions are logged once per visible index, and viewing a cheat updates analytics.
 */
package com.ixmetor.app.viewmodels

import androidx.compose.foundation.lazy.LazyListState
import androidx.lifecycle.ViewModel
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.viewModelScope
import app.ads.AdLoader
import app.ads.AdLoaderProvider
import app.analytics.Analytics
import app.api.AppSection
import app.api.CheatService
import app.api.RequestStatus
import app.data.ArticleRenderer
import app.data.Story
import app.data.StoryRepo
import app.data.longHeadline
import app.data.rubric
import app.navigation.Screen
import app.iap.PromoRowViewModel
import app.settings.EmbedHelper
import app.settings.Settings
import app.settings.toImageList
import app.ui.components.ScrollAnimation
import app.ui.components.Status
import app.ui.theme.ScreenLayout
import app.utils.ConfigInterval
import app.utils.Logger2
import app.utils.Logger2.LogTag
import app.utils.elapsedMillis
import app.utils.isYoungerThan
import app.views.rows.CheatHeader
import app.views.rows.CheatHeadline
import app.views.rows.CheatReadItAt
import app.views.rows.CheatSection
import app.views.rows.Row
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CheatViewModel(
    private val storyRepo: StoryRepo,
    private val settings: Settings
) : ViewModel(), DefaultLifecycleObserver, ArticleRenderer, ScrollAnimation, AdLoaderProvider {

    /**
     * Returned by the adLoaders getter, so both names refer to the same map.
     */
    private val sectionsByKey = mutableMapOf<String, AdLoader>()

    private var pendingIndex = -1

    override val adLoaders: MutableMap<String, AdLoader>
        get() = sectionsByKey

    private var isFresh = true

    /**
     * Receives scroll progress from set, but only while the list is at its top.
     */
    override val animatable = MutableStateFlow(0f)

    private val cheatLoader = CheatService(storyRepo)

    private var cheatItems: ImmutableList<Story> = persistentListOf()
    /**
     * Keyed by cheatOrder as Int, not by list position: orders 1, 2 and a null give keys 1 and 2
     * only, and with duplicate orders the last cheat wins.
     */
    var cardsByIndex: Map<Int, ImmutableList<Row>> = mutableMapOf()

    private val cheatService = PromoRowViewModel(Screen.CHEAT, settings)

    /**
     * Filled by callers; an index must be here before logCardIfVisible will log it.
     */
    val visibleIndices = mutableSetOf<Int>()
    /**
     * Holds each index already logged, so each impression is sent at most once for this view
     * model.
     */
    private val loggedIndices = mutableSetOf<Int>()
    private val _currentIndex = MutableStateFlow<Int>(-1)
    val currentIndex = _currentIndex.asStateFlow()

    private var _viewState = MutableStateFlow<Status>(Status.Busy)
    val viewStateFlow = _viewState.asStateFlow()
    private var isRefreshing = MutableStateFlow<Boolean>(false)

    val isRefreshingFlow = isRefreshing.asStateFlow()

    // A new non-zero width reloads the selected card for that width.
    var screenWidth = 0
        set(value) {
            // Ignoring zero and repeats means onLaunch(0) or the same width again triggers no
            // reload.
            if (value == field || value == 0) return
            field = value
            viewModelScope.launch {
                // Reads screenWidth when the coroutine runs, so it uses the latest width.
                selectedCardRow = cheatService.webViewContent(screenWidth)
            }
        }

    var cheatItemsList: ImmutableList<Story>
        get() = cheatItems
        set(value) {
            cheatItems = value
        }

    private var selectedCard: Row? = null

    var selectedCardRow: Row?
        get() = selectedCard
        set(value) {
            selectedCard = value
        }

    /**
     * Rows come in a fixed order: header, headline, optional section name, media, article body and
     * read-it-at. Embeds replace the image list rather than adding to it.
     */
    private fun cardsForCheat(cheat: Story): ImmutableList<Row> = buildList {
        add(CheatHeader(cheat.cheatOrder, rubric = cheat.rubric(), pubDate = cheat.pubDate))
        add(CheatHeadline(cheat.longHeadline()))

        cheat.taxonomy?.section?.name?.let { deckName ->
            add(CheatSection(deckName))
        }

        val embedItems = EmbedHelper.buildEmbedItems(
            cheat,
            ScreenLayout.availableWidth(Screen.CHEATVIEW, screenWidth)
        )
        if (embedItems.isEmpty()) {
            addAll(cheat.toImageList())
        } else {
            addAll(embedItems)
        }

        addAll(buildArticleItems(cheat, Screen.CHEATVIEW, screenWidth))
        add(CheatReadItAt(cheat))
    }.toImmutableList()

    /**
     * Builds on Dispatchers.Default, off the main thread. It reads cheatItems, so callers assign
     * the new list first.
     */
    private suspend fun buildCheatCards() = withContext(Dispatchers.Default) {
        cheatItems.mapNotNull {
            it.cheatOrder?.let { index ->
                index.toInt() to cardsForCheat(it)
            }
        }.toMap()
    }

    private fun logCardIfVisible(index: Int) {
        // Both checks must hold: an index that is not visible, or already logged, is skipped.
        if (index in visibleIndices && index !in loggedIndices) {
            loggedIndices += index
            Analytics.trackPromoImpression(Screen.CHEAT, null, index)
        }
    }

    fun onLaunch(screenWidth: Int) {
        // Set before loading so that cards built later use this width.
        this.screenWidth = screenWidth
        viewModelScope.launch {
            cheatItems = storyRepo.getCheats().toImmutableList()

            // Stored cheats are shown as Done before the network refresh. An empty store skips
            // straight to a forced refresh, which ignores the age check.
            if (cheatItems.isNotEmpty()) {
                cardsByIndex = buildCheatCards()
                _viewState.emit(Status.Done)
                Logger2.log(
                    LogTag.CVM,
                    "Have content. Requesting unforced refresh."
                )
                refreshContent(force = false)
            } else {
                Logger2.log(
                    LogTag.CVM,
                    "Have no content.  Requesting forced refresh."
                )
                refreshContent(force = true)
            }
        }
    }

    fun overrideViewStateToReady() {
        viewModelScope.launch {
            _viewState.emit(Status.Done)
        }
    }

    fun refreshContent(force: Boolean) {
        viewModelScope.launch {
            refreshContentSync(force)
        }
    }

    suspend fun refreshContentSync(force: Boolean): RequestStatus {
        // The compare-and-set is the only guard against overlapping refreshes. A second call made
        // while one runs returns THROTTLED at once, and each later return resets the flag.
        if (!isRefreshing.compareAndSet(false, true)) {
            Logger2.log(LogTag.CVM, "Rejecting refresh request as a refresh is already in progress.")
            return RequestStatus.THROTTLED
        }
        val lastServiceTime = settings.lastServiceTime(AppSection.CHEAT).first()
        // An unforced refresh is refused while the last service time is within REFRESH_CHEAT. A
        // forced one always proceeds.
        if (!force && lastServiceTime.isYoungerThan(ConfigInterval.REFRESH_CHEAT)) {
            Logger2.log(
                LogTag.CVM,
                "Rejecting refresh request. " +
                        "Last service: ${lastServiceTime.elapsedMillis()} ago."
            )
            isRefreshing.emit(false)
            return RequestStatus.THROTTLED
        }
        Logger2.log(
            LogTag.CVM,
            "Honoring ${if (force) "forced" else "unforced"} refresh request. " +
                    "Last service: ${lastServiceTime.elapsedMillis()} ago."
        )

        val newCheats = cheatLoader.getCheats()
        // On failure the previous cheats and cards stay, and the view state becomes Idle.
        if (newCheats == null) {
            Logger2.log(LogTag.CVM, "Failed to obtain cheats.")
            isRefreshing.emit(false)
            _viewState.emit(Status.Idle)
            return RequestStatus.ERROR
        }

        // Cards are rebuilt and the service time saved before Done is emitted, so the UI sees the
        // new rows when it turns ready.
        cheatItems = newCheats.toImmutableList()
        cardsByIndex = buildCheatCards()
        settings.setLastServiceTime(AppSection.CHEAT)
        Logger2.log(
            LogTag.CVM,
            "Cheats updated.  UI Ready."
        )
        isRefreshing.emit(false)
        _viewState.emit(Status.Done)
        return RequestStatus.SUCCESS
    }

    fun set(listState: LazyListState) {
        // Uses the first visible item's index, or 0 when nothing is visible.
        logCardIfVisible(listState.layoutInfo.visibleItemsInfo.firstOrNull()?.index ?: 0)
        if (isAtTop(listState)) {
            viewModelScope.launch {
                animatable.emit(listState.scrollProgress())
            }
        }
    }

    fun setCurrent(index: Int) {
        // Indices beyond the list are ignored. Index 0 is tracked as position 1.
        if (index >= cheatItems.size) return
        Analytics.trackCheatViewed(index + 1, cheatItems[index])
        Analytics.setPreviousRoute(cheatItems[index].slug)

        // Analytics above run even for the current index; only the emission is skipped when the
        // index has not changed.
        if (index == _currentIndex.value) return
        viewModelScope.launch {
            _currentIndex.emit(index)
        }
    }
}
