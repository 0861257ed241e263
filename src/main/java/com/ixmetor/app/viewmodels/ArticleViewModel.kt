/*
 * Backs the article screen: a new article URL resets the per-article tracking state, restores
 * saved read progress, fetches the story and builds its display rows. Row building records which
 * list positions hold fancy links, recirculation stories and the promo row. onScrollStateChanged
 * checks the first visible position against those records to send one-time analytics events and to
 * raise the stored read progress. The view state moves from Busy to Done around each load.
 * setTotals must be called after every load, because loading clears sizeKnown and progress does
 * not move until it is set again.
 */
package com.ixmetor.app.viewmodels

import app.ads.AdLoader
import app.ads.AdLoaderProvider
import app.analytics.Analytics
import androidx.compose.foundation.lazy.LazyListState
import androidx.lifecycle.ViewModel
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import app.api.StoryService
import app.settings.EmbedHelper
import app.settings.Settings
import app.settings.StringKey
import app.settings.localizedString as localized
import app.settings.toImageList
import app.views.rows.ArticleByline
import app.views.rows.ArticleDek
import app.views.rows.ArticleFancyLink
import app.views.rows.ArticleHeadline
import app.views.rows.ArticleRecirc
import app.views.rows.ArticleRecircHeader
import app.views.rows.ArticleRubric
import app.views.rows.ArticleShareFooter
import app.views.rows.ArticleVerticalPubDate
import app.views.rows.FancyLink
import app.views.rows.LoadingMoreRow
import app.views.rows.Row
import app.views.rows.VerticalPadding
import app.data.ArticleRenderer
import app.data.RecircRepo
import app.data.Story
import app.data.StoryRepo
import app.data.dek
import app.data.isObsessed
import app.data.longHeadline
import app.data.rubric
import java.util.LinkedHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.ui.theme.ScreenLayout
import app.iap.PromoRowViewModel
import app.navigation.Screen
import app.ui.components.Status

class ArticleViewModel(
    private val storyRepo: StoryRepo,
    private val recircRepo: RecircRepo,
    private val settings: Settings,
) : ViewModel(), DefaultLifecycleObserver, ArticleRenderer, AdLoaderProvider {

    /**
     * Source screen for the story-viewed event; on the next build it is sent and cleared unless it
     * is HOME or FEED.
     */
    var screen: Screen? = null
    var currentItem: Story? = null
    var columns = 0
    var navController: NavHostController? = null
    var fallbackUrl: String? = null
    /**
     * Assigning a different URL starts a full reload; assigning the same value does nothing.
     */
    var articleUrl = ""
        set(value) {
            if (field != value) {
                field = value
                Analytics.setPreviousRoute(value)
                loadNew()
            }
        }

    /**
     * Insertion-ordered, and emptied whenever a new article loads.
     */
    override val adLoaders: MutableMap<String, AdLoader> = LinkedHashMap()

    private var impressionSent = false
    private val viewTracker = PromoRowViewModel(Screen.ARTICLE, settings)
    /**
     * Starts as a single loading row and is replaced by a whole new list at the end of each build.
     */
    var rows: MutableList<Row> = mutableListOf(LoadingMoreRow(localized(StringKey.LOADING_STORY)))

    /**
     * Recirculation stories in row order; the values in indexMap index into this list.
     */
    private val items = mutableListOf<Story>()

    /**
     * Positions at or below this one never change read progress.
     */
    private val triggerIndex = 6
    private var sizeKnown = false
    private var scrollProgress = 0f
    /**
     * Placeholder until setTotals supplies the real last position.
     */
    private var lastIndex = triggerIndex + 1

    // Progress gained per row scrolled past the trigger row.
    fun setTotals(totalItems: Int) {
        lastIndex = totalItems - 1
        // With 17 items, lastIndex is 16 and each row adds 1/10, so position 11 gives (11 - 6) *
        // 0.1 = 0.5.
        scrollProgress = 1f / (lastIndex - triggerIndex)
        sizeKnown = true
    }
    private val scrollProgressState = MutableStateFlow(0f)
    private val viewState = MutableStateFlow<Status>(Status.Busy)
    /**
     * List position of the promo row; Int.MAX_VALUE means there is no promo row, so
     * trackScreenView cannot fire.
     */
    private var readyIndex = Int.MAX_VALUE
    
    /**
     * List position mapped to the FancyLink's own index, for visibility events.
     */
    private var itemOffsets = mutableMapOf<Int, Int>()
    private var seenIndices = mutableSetOf<Int>()
    /**
     * Recirculation list position mapped to the matching index in items.
     */
    private var indexMap = mutableMapOf<Int, Int>()
    /**
     * Recirculation positions whose impression has already been sent.
     */
    private var clickedIndices = mutableSetOf<Int>()
    
    /**
     * All position maps and flags are cleared synchronously, so the previous article's positions
     * are gone before the new rows are built.
     */
    private fun loadNew() {
        itemOffsets.clear()
        seenIndices.clear()
        readyIndex = Int.MAX_VALUE
        impressionSent = false
        sizeKnown = false
        indexMap.clear()
        clickedIndices.clear()
        items.clear()
        adLoaders.clear()
        viewModelScope.launch {
            viewState.emit(Status.Busy)
            settings.markArticleRead(articleUrl)
            // Saved progress seeds the flow, so later scrolling only counts once it passes what
            // the reader reached before; with nothing saved it starts at 0.
            val scroll = settings.getReadProgress(articleUrl).firstOrNull() ?: 0f
            scrollProgressState.emit(scroll)
            // fetchStory launches its own coroutine, so this one finishes without waiting for the
            // story.
            fetchStory()
        }
    }

    private suspend fun buildRows(story: Story) {
        withContext(Dispatchers.Main) {
            screen?.let { listedScreen ->
                if (listedScreen != Screen.HOME && listedScreen != Screen.FEED) {
                    Analytics.trackStoryViewed(listedScreen, story)
                    // Cleared so the event is sent only once for each assignment of screen.
                    screen = null
                }
            }
            val list = mutableListOf<Row>()
            val totalWidth = ScreenLayout.availableWidth(Screen.ARTICLE, columns)
            val videoItems = EmbedHelper.buildEmbedItems(story, totalWidth)
            // Embeds take the place of the story's images whenever there is at least one.
            if (videoItems.isEmpty()) {
                list.addAll(story.toImageList())
            } else {
                list.addAll(videoItems)
            }
            story.rubric()?.let { list.add(ArticleRubric(it)) }
            list.add(ArticleHeadline(story.longHeadline()))
            story.authors?.let { list.add(ArticleByline(it)) }

            if (story.isObsessed()) {
                val coverage = story.taxonomy?.obsessed?.coverage?.replaceFirstChar {
                    it.uppercase()
                }
                list.add(ArticleVerticalPubDate(coverage, story.pubDate))
            } else {
                val section = story.taxonomy?.section?.name
                list.add(ArticleVerticalPubDate(section, story.pubDate))
            }
            story.dek()?.let { list.add(ArticleDek(it)) }

            if (list.isEmpty()) {
                rows = mutableListOf(LoadingMoreRow(localized(StringKey.LOADING_STORY_ERROR)))
                return@withContext
            }

            story.paragraphs?.let {
                val contentRows = buildArticleItems(story, Screen.ARTICLE, columns, this@ArticleViewModel)
                // Each content row adds exactly one list row, so index + offset is that row's
                // position in the list.
                val offset = list.size
                contentRows.forEachIndexed { index, row ->
                    when (row) {
                        is FancyLink -> {
                            val promoViewModel = ArticleFancyLinkViewModel(storyRepo, row, story, pageId)
                            list.add(ArticleFancyLink(promoViewModel))
                            itemOffsets[index + offset] = row.index
                        }
                        else -> list.add(row)
                    }
                }
            } ?: run {
                list.add(LoadingMoreRow(localized(StringKey.LOADING_FULL_STORY)))
            }
            
            // The article being shown is left out of its own recirculation.
            val slugs = recircRepo.slugs().filterNotNull()
                .filter { it != story.slug }
            val stories = storyRepo.storiesFor(slugs)
            if (stories.isNotEmpty()) {
                list.add(ArticleRecircHeader(story.taxonomy?.section?.name))
                // Counted after the header, so items.size + offset is the position of each
                // recirculation row as it is added.
                val offset = list.size
                // Rows map to positions in items, so slugs without a fetched story are skipped.
                items.clear()
                slugs.forEachIndexed { index, slug ->
                    stories[slug]?.let {
                        // index is the slug's position, so it still counts slugs that were
                        // skipped.
                        list.add(ArticleRecirc(it, story, index))
                        indexMap[items.size + offset] = items.size
                        items.add(it)
                    }
                }
                list.add(VerticalPadding(16))
            }
            // When a promo row is shown, its position becomes readyIndex.
            viewTracker.webViewContent(columns)?.let { row ->
                readyIndex = list.size
                list.add(row)
            }
            list.add(ArticleShareFooter(story, pageId))
            // Published once whole, so readers between the suspensions above keep the previous rows.
            rows = list
        }
    }

    /**
     * Read during row building and analytics, so rows built before it is set carry null.
     */
    var pageId: Int? = null

    fun getScrollProgress(): StateFlow<Float> = scrollProgressState.asStateFlow()

    /**
     * The repository is tried first, then StoryService.
     */
    fun fetchStory() {
        viewModelScope.launch {
            val story = storyRepo.getStory(articleUrl)
                ?: StoryService(storyRepo).getStory(articleUrl)
                ?: run {
                    // If no story is found, the screen is popped and, when fallbackUrl is set, the
                    // web view route is opened; returning early leaves the view state at Busy.
                    navController?.popBackStack()
                    navController?.let { controller ->
                        fallbackUrl?.let { controller.navigate(Screen.webViewRoute(it)) }
                    }
                    return@launch
                }
            currentItem = story
            buildRows(story)
            viewState.emit(Status.Done)
        }
    }

    fun getViewState(): StateFlow<Status> = viewState.asStateFlow()

    fun setViewStateReady() {
        viewModelScope.launch {
            viewState.emit(Status.Done)
        }
    }

    /**
     * Rebuilds from the cached story with the current columns value, without fetching again, and
     * does nothing before a story has loaded. seenIndices and clickedIndices are kept, so
     * positions already reported are not reported again.
     */
    fun rebuild() {
        currentItem?.let { story ->
            itemOffsets.clear()
            indexMap.clear()
            readyIndex = Int.MAX_VALUE
            viewModelScope.launch { buildRows(story) }
        }
    }

    fun onScrollStateChanged(listState: LazyListState) {
        // Uses the first visible item, or 0 when nothing is laid out.
        val index = listState.layoutInfo.visibleItemsInfo.firstOrNull()?.index ?: 0
        trackItemImpression(index)
        trackItemVisible(index)
        trackScreenView(index)
        if (index > triggerIndex && sizeKnown) {
            // Reaching lastIndex always counts as fully read, even if the product would fall short
            // of 1.
            val framePercent = if (index == lastIndex) 1f else {
                (index.toFloat() - triggerIndex) * scrollProgress
            }
            // Progress is only ever raised, never lowered, both in the flow and in settings.
            if (framePercent > getScrollProgress().value) {
                viewModelScope.launch {
                    scrollProgressState.emit(framePercent)
                    settings.setReadProgress(articleUrl, framePercent)
                }
            }
        }
    }

    private fun trackItemVisible(index: Int) {
        // Sent once per list position for each article load.
        itemOffsets[index]?.let { vertical ->
            if (index !in seenIndices) {
                seenIndices.add(index)
                Analytics.trackFancyLink(true, currentItem, vertical, pageId)
            }
        }
    }

    private fun trackScreenView(index: Int) {
        // At most once per load, because loadNew resets impressionSent.
        if (!impressionSent && index == readyIndex) {
            impressionSent = true
            Analytics.trackPromoImpression(Screen.ARTICLE, currentItem, pageId)
        }
    }

    private fun trackItemImpression(index: Int) {
        // Looks up the story through indexMap and sends the event once per position, only when
        // both the article and the recirculation story exist.
        indexMap[index]?.let { listIndex->
            if (index !in clickedIndices) {
                clickedIndices.add(index)
                val recircItem = items.getOrNull(listIndex)
                currentItem?.also { story ->
                    recircItem?.also { Analytics.trackArticleRecirc(true, story, it) }
                }
            }
        }
    }
}
