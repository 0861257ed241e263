/*
 * Builds and refreshes the home feed as a list of rows made from the configured home sections,
 * their stored collections and the stories those collections name. onLaunch and rebuild build rows
 * from stored data, and refreshContentSync fetches config and collections, rebuilds the rows, then
 * starts the recirculation fetch and records the service time. The views read status, refreshing
 * and scroll progress through state flows. Each build records which row indexes hold promo
 * content, and set(listState) reads those indexes to track each promo impression once.
 */
package com.ixmetor.app.viewmodels

import androidx.compose.foundation.lazy.LazyListState
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.viewModelScope
import app.ads.AdDefFactory
import app.ads.AdLoader
import app.ads.AdLoaderProvider
import app.analytics.Analytics
import app.analytics.GaPosition
import app.api.AppSection
import app.api.HomeService
import app.api.RecircService
import app.api.RequestStatus
import app.data.Story
import app.data.HomeCollectionRepo
import app.data.HomeSection
import app.data.HomeSectionHeaderType
import app.data.ListCellType
import app.data.RecircRepo
import app.data.StoryRepo
import app.data.isScouted
import app.iap.PromoRowViewModel
import app.iap.ViewModelRegistry
import app.navigation.Screen
import app.settings.AppConfig
import app.settings.Settings
import app.ui.components.ScrollAnimation
import app.ui.components.Status
import app.utils.ConfigInterval
import app.utils.Logger2
import app.utils.Logger2.LogTag.HVM
import app.utils.elapsedMillis
import app.utils.isYoungerThan
import app.views.rows.AdSlot
import app.views.rows.FeedStory
import app.views.rows.Row
import app.views.rows.SectionHeaderImageRow
import app.views.rows.VerticalPadding
import java.util.concurrent.ConcurrentHashMap
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

class HomeViewModel(
    private val storyRepo: StoryRepo,
    private val recircRepo: RecircRepo,
    private val settings: Settings,
    private val config: AppConfig,
    private val homeCollectionRepo: HomeCollectionRepo
) : ViewModel(), DefaultLifecycleObserver, AdLoaderProvider, ScrollAnimation {

    /**
     * Fills homeCollectionRepo, which build reads back through collectionFor, so rows built after
     * its calls show the fetched collections.
     */
    private val collectionLoader = HomeService(storyRepo, homeCollectionRepo)
    private val contentLoader = RecircService(storyRepo, recircRepo, settings, viewModelScope)
    private val selectedSlug = MutableStateFlow("")
    private val adManager = PromoRowViewModel(Screen.HOME, settings)
    private var isFirstLoad = true


    /**
     * Replaced as a whole by setRows and never changed in place, so a reader holding the old list
     * keeps a stable snapshot.
     */
    private var rows: ImmutableList<Row> = persistentListOf()
    fun getRows() = rows
    fun setRows(r: ImmutableList<Row>) { rows = r }

    fun getPendingState() = pendingState
    private var pendingState = MutableLiveData(0)

    /**
     * Exposed to ad rows as adLoaders through AdLoaderProvider, so the ad loaders live as long as
     * this view model.
     */
    private val collections: MutableMap<String, AdLoader> = mutableMapOf()

    private var lastIndex = -1


    /**
     * Starts Busy. It becomes Done once rows are built and Idle when the config fetch fails.
     */
    private val viewState = MutableStateFlow<Status>(Status.Busy)
    fun getViewState(): StateFlow<Status> = viewState.asStateFlow()

    fun getRefreshing() = refreshing.asStateFlow()
    private val refreshing = MutableStateFlow(false)

    private fun getSelectedSlugFlow(): StateFlow<String> = selectedSlug.asStateFlow()
    private val scrollProgress = MutableStateFlow(0f)

    override val animatable: MutableStateFlow<Float> get() = scrollProgress
    override val adLoaders: MutableMap<String, AdLoader> get() = collections


    /**
     * screenWidth must be set before buildRows runs, because promo cells are sized from it. Rows
     * outnumbering the configured cells is taken as a sign that stored stories exist. For example,
     * 12 configured cells producing 14 rows shows Done and asks for an unforced refresh, while 5
     * rows keep the Busy state and force a refresh.
     */
    fun onLaunch(availableWidth: Int) {
        screenWidth = availableWidth
        viewModelScope.launch {
            setRows(buildRows())
            if (rows.size > countItems()) {
                viewState.emit(Status.Done)
                Logger2.debug(HVM, "Built rows on launch. Count: ${rows.size}. Requesting unforced refresh.")
                refreshContent(false)
            } else {
                Logger2.debug(HVM, "Built rows on launch but have no content.  Requesting forced refresh.")
                refreshContent(true)
            }
        }
    }

    fun overrideViewStateToReady() {
        viewModelScope.launch {
            viewState.emit(Status.Done)
        }
    }

    /**
     * Rebuilds only from already stored collections and stories, with no network work, and shows
     * Busy while it does.
     */
    fun rebuild() {
        viewModelScope.launch {
            viewState.emit(Status.Busy)
            setRows(buildRows())
            Logger2.debug(HVM, "Rebuilt rows.  Count: ${rows.size}.  Requesting forced refresh.")
            viewState.emit(Status.Done)
        }
    }



    /**
     * Runs the refresh without waiting for it, so its RequestStatus is dropped.
     */
    fun refreshContent(force: Boolean = false) {
        viewModelScope.launch {
            refreshContentSync(force)
        }
    }

    suspend fun refreshContentSync(force: Boolean = false): RequestStatus {

        // The atomic swap keeps one refresh running at a time, and a second caller gets THROTTLED
        // at once. Every later exit sets the flag back to false, or no refresh could ever start
        // again.
        if (!refreshing.compareAndSet(false, true)) {
            Logger2.debug(HVM, "Rejecting refresh request as a refresh is already in progress.")
            return RequestStatus.THROTTLED
        }

        // Do we have stale data?
        val timeRefreshed = settings.lastServiceTime(AppSection.HOME).first()
        // An unforced refresh is skipped while the last service time is younger than the
        // REFRESH_ARTICLE interval. A forced one skips this check.
        if (!force && timeRefreshed.isYoungerThan( ConfigInterval.REFRESH_ARTICLE )) {
            Logger2.debug(HVM, "Rejecting refresh request. Last service: ${timeRefreshed.elapsedMillis()} ago.")
            refreshing.emit(false)
            return RequestStatus.THROTTLED
        }

        Logger2.debug(HVM, "Honoring ${if (force) "forced" else "unforced"} refresh request. Last service: ${timeRefreshed.elapsedMillis()} ago.")

        // The return inside onFailure leaves refreshContentSync itself, because onFailure is
        // inline. The service time is then not saved, so the next unforced call tries again.
        kotlin.runCatching {
            config.fetchAndActivate()
        }.onFailure {
            Logger2.error(HVM, "Failed to get updated config.")
            refreshing.emit(false)
            viewState.emit(Status.Idle)
            return RequestStatus.ERROR
        }

        // Fetch Horizontal Navigation Items
        val horizontalNavViewModel = ViewModelRegistry.horizontalNavViewModel
        horizontalNavViewModel?.updateFeeds()

        // Refresh article lists for home page.
        AppConfig.homeSections.forEach { template ->

            if (!template.webStoriesSlug.isNullOrEmpty()) {
                Logger2.debug(HVM, "Getting Web Stories for template ${template.title}.")
                collectionLoader.getWebStories(template, template.webStoriesSlug)
            } else if (template.collectionId.isNotEmpty()) {
                Logger2.debug(HVM, "Getting ${template.collectionId} collection for template ${template.title}.")
                collectionLoader.getCollection(template)
            }
        }

        Logger2.debug(HVM, "Refresh on thread ${Thread.currentThread().name}.  Building Rows")
        // Built after the fetches above so the rows reflect the new collections.
        val rowz = buildRows()
        setRows(rowz)
        Logger2.debug(HVM, "Built rows after refresh.  Count:  ${rows.size}. On thread ${Thread.currentThread().name}.")


        // The flag is cleared and Done is shown before the recirculation fetch, so the feed
        // appears without waiting for it.
        refreshing.emit(false)
        Logger2.debug(HVM, "Refresh Completed successfully.")
        viewState.emit(Status.Done)

        contentLoader.fetch()

        // Reached only on success, so throttled and failed refreshes leave the old time in place.
        settings.setLastServiceTime(AppSection.HOME)

        return RequestStatus.SUCCESS
    }





    /**
     * Every FeedStory gets the read-only view of this flow, so one emit here reaches all story
     * rows.
     */
    fun set(selectedSlug: String) {
        viewModelScope.launch {
            this@HomeViewModel.selectedSlug.emit(selectedSlug)
        }
    }



    /**
     * When no item is visible, index 0 is reported. Scroll progress is emitted only while isAtTop
     * holds.
     */
    fun set(listState: LazyListState) {

        val visibleItem = listState.layoutInfo.visibleItemsInfo.firstOrNull()


        if (visibleItem != null) {
            reportVisibleIndex(visibleItem.index)
        }
        else {
            reportVisibleIndex(0)
        }

        if (isAtTop(listState)) {
            viewModelScope.launch {
                scrollProgress.emit(listState.scrollProgress())
            }
        }
    }

    /**
     * An index is tracked only if the current build put a promo row there, and only once. For
     * example, with a promo at row 5, scrolling row 5 to the top twice tracks one impression.
     * reportedIndexes is kept across rebuilds.
     */
    private fun reportVisibleIndex(index: Int) {
        if (visibleIndexes.contains(index) && !reportedIndexes.contains(index)) {
            reportedIndexes.add(index)

            Analytics.trackPromoImpression(Screen.HOME, null, index)
        }
    }

    private var screenWidth: Int = 0
    private var visibleIndexes: MutableSet<Int> = mutableSetOf()
    private var reportedIndexes: MutableSet<Int> = mutableSetOf()

    /**
     * For example, two sections with 4 and 6 cells give 10. A DOUBLE cell counts once here but can
     * add two rows.
     */
    private fun countItems() = AppConfig.homeSections.sumOf { it.cells.size }

    /**
     * A new concurrent set replaces the old one on each build, so the main thread reads either the
     * old set or the new one while this build fills it. adPosition is shared by all sections, so
     * ad slots are numbered 0, 1, 2… down the whole feed.
     */
    private suspend fun buildRows(): ImmutableList<Row> {

        var adPosition = Ref.IntRef()
        var rows = mutableListOf<Row>()
        // Promo indexes are collected afresh by each build, off the main thread that reads them.
        visibleIndexes = ConcurrentHashMap.newKeySet()

        return withContext(Dispatchers.Default) {
            AppConfig.homeSections.forEach { section ->

                build(rows, adPosition, section)
            }

            rows.add(VerticalPadding())
            Logger2.debug(HVM, "Completed build of ${rows.size} rows on thread ${Thread.currentThread().name}")
            rows.toImmutableList()
        }
    }


    /**
     * A null collection gives an empty slug list, so story cells add nothing while ad and promo
     * cells still do. The slug cursor restarts at 0 for each section.
     */
    private suspend fun build(
        rows: MutableList<Row>,
        adPosition: Ref.IntRef,
        section: HomeSection
    ) {

        if (section.headerType == HomeSectionHeaderType.ASSET) {
            rows.add( SectionHeaderImageRow( section.assetNameLight, section.assetNameDark ))
        }

        val collection = homeCollectionRepo.collectionFor(section)
        // For example, "a,,b," gives [a, b].
        val slugs = collection?.slugs?.split(",").orEmpty().filter { slug -> slug.isNotEmpty() }
        val slugStories = storyRepo.storiesFor(slugs)
        val slugPosition = Ref.IntRef()

        section.cells.forEachIndexed { cellNumber, cell ->
            when (cell) {
                ListCellType.HERO -> addRow(slugs, slugPosition, slugStories, section, rows, true)
                ListCellType.ARTICLE -> addRow(slugs, slugPosition, slugStories, section, rows, false)
                // Uses two slugs, one for each row.
                ListCellType.DOUBLE -> { addRow(slugs, slugPosition, slugStories, section, rows, false); addRow(slugs, slugPosition, slugStories, section, rows, false) }
                // Creation uses the number before it is increased, so the first ad slot gets 0.
                ListCellType.AD_SLOT -> { rows.add(AdSlot( AdDefFactory.create(AdDefFactory.AdSource.HOME, adPosition.element), this)); adPosition.element ++ }
                ListCellType.PROMO -> {
                    val webCell = adManager.webViewContent(screenWidth)
                    if (webCell != null) {
                        // The list size before the add is the index the promo row will have.
                        visibleIndexes.add(rows.size)
                        rows.add(webCell)
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * getOrNull turns a cursor past the end of the list into a null key, so the lookup misses and
     * no row is added. The GA position is 1-based, so cursor 0 is reported as 1.
     */
    private fun addRow(slugs: List<String>, slugPosition: Ref.IntRef, slugStories: Map<String, Story>, section: HomeSection, rows: MutableList<Row>, isHero: Boolean) {
        val story = slugStories[slugs.getOrNull(slugPosition.element)]



        if (story != null && !story.isScouted()) {
            val gaPosition = GaPosition(slugPosition.element + 1, section.name)
            rows.add( FeedStory( settings,
                                 isHero,
                                 story,
                                 getSelectedSlugFlow(),
                                      gaPosition ))
        }
        // The cursor advances past every slug it visits, so a missing or scouted story leaves
        // only its own cell empty.
        slugPosition.element++
    }
}
