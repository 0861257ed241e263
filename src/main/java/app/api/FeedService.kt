package app.api

import app.data.Story
import app.data.StoryRepo
import app.settings.AppConfig
import app.settings.Settings
import app.utils.ConfigInterval
import app.utils.Logger2
import app.utils.Logger2.LogTag
import app.utils.elapsedMillis
import app.utils.isOlderThan
import app.utils.isYoungerThan
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.datetime.Instant

class FeedService(
    private val storyRepo: StoryRepo,
    private val settings: Settings
) {

    /**
     * The following flag is set to true if a story "get" service call underway.
     */
    private var isRefreshing = false

    /**
     * The latest article one this device.
     */
    private var latestArticleTime = Instant.DISTANT_PAST

    /**
     * The number of stories in a single page.
     */
    private val storiesPerPage = 8

    /**
     * Gets a single page of stories and stores them in the repository.
     *
     * @param offset -- the number of places to offset the recordset in the result
     *
     * @param sectionSlug -- the category, if not retrieving all articles
     *
     * @return a list of stories (the page requested), or null on error.
     */
    suspend fun getPageOfStories(
        offset: Int,
        sectionSlug: String? = null
    ): List<Story>? = withContext(Dispatchers.IO) {
        // Any non-null slug selects the section path; null selects the general feed.
        val relativeUrl = sectionSlug?.let{"wrap/$it/"} ?: "ans/"

        try {
            val retrofit = BaseService.createRetrofit(AppConfig.feedBaseUrl)
            val service  = retrofit.create(StoriesApi::class.java)
            val response = service.getStories(relativeUrl, storiesPerPage, offset)
            // A missing body gives an empty list, not null, so only a thrown exception reports an
            // error to the caller.
            response.body()?.let{
                storyRepo.insertStoriesIfNew(it)
                it
            } ?: run{
                listOf()
            }
        } catch (e: Throwable) {
            Logger2.error(LogTag.FVM, "getPageOfStories failed. Error: ${e.localizedMessage}")
            null
        }
    }

    /**
     * Gets up to the max number of stories as defined by the TTL (time to live)
     *
     * @param force -- If true, the refresh is performed regardless of when the last retrieval occurred.
     *
     * @return a RequestStatus object indicating the status of the request.
     */
    @Suppress("unused")
    suspend fun getPagesOfStories(force: Boolean): RequestStatus {
        if (isRefreshing) {
            Logger2.debug(LogTag.FVM, "Rejecting service request as a one is already in progress.")
            return RequestStatus.THROTTLED
        }
        isRefreshing = true
        try {

        // Honor refresh only if a request has not recently been issued.
        val key = settings.lastServiceTime(AppSection.FEED)
        val lastService= key.first()
        // The force flag skips only this age check, not the in-progress check above.
        if (!force && isYoungerThan(lastService, ConfigInterval.REFRESH_ARTICLE)) {
            val elapsed = elapsedMillis(lastService)
            Logger2.debug(LogTag.FVM, "Rejecting refresh request. Last service: $elapsed ago.")
            return RequestStatus.THROTTLED
        }
        else {
            val prefix = if (force) "forced" else "unforced"
            val suffix = elapsedMillis(lastService)
            Logger2.debug(LogTag.FVM, "Honoring $prefix refresh request. Last service: $suffix ago.")
        }

        return withContext(Dispatchers.IO) {

            // Iterate through the pages one by one...
            latestArticleTime = storyRepo.getDateOfMostRecentArticle()
            // The last service time is left unchanged on error, so the next unforced call is not
            // throttled.
            if (!fetchStoriesRecursively()) {
                Logger2.error(LogTag.FVM, "Refresh Completed with error.")
                return@withContext RequestStatus.ERROR
            }

            // Indicate completion
            settings.setLastServiceTime(AppSection.FEED)
            Logger2.debug(LogTag.FVM, "Refresh Completed successfully.")
            return@withContext RequestStatus.SUCCESS
        }
        } finally {
            // Cleared on every way out: throttled, error, success, a throw or a cancellation.
            isRefreshing = false
        }
    }

    /**
     * Searches through pages of story results until the oldest publication date
     * exceeds latest article, OR the TTL date, OR no articles are retrieved,
     * OR the page limit is reached.
     *
     * On exit, the DB is loaded with latest articles.
     *
     * @param page -- the index of the page to retrieve.  Default
     *                is 0, indicated the very first.
     *
     * @return the status of the service call
     */
    private suspend fun fetchStoriesRecursively(page: Int =0): Boolean {

        Logger2.debug(LogTag.FVM, "Getting Page $page of Stories")
        // Page 2 starts at offset 16. A null here ends the whole refresh as an error, but pages
        // already stored stay in the repository.
        val articles = getPageOfStories(page * storiesPerPage)
            ?: run {
                Logger2.error(LogTag.FVM, "Call for page $page returned with error.")
                return false
            }

        // *** Recursive case --> page limit reached.
        if (page > 9) {
            Logger2.debug(LogTag.FVM, "Page limit met - stopping")
            return true
        }

        // *** Recursive case --> no more articles
        val oldestArticle = articles.firstOrNull()
        // An empty page ends the run as success, not error.
        if (oldestArticle == null) {
            Logger2.error(LogTag.FVM, "Call for page $page returned no stories")
            return true
        }

        // *** Recursive case --> story date exceeds TTL
        val oldestTime = oldestArticle.pubDate
        if (oldestTime.isOlderThan(ConfigInterval.TTL_FEED_ARTICLE)) {
            Logger2.debug(LogTag.FVM, "Call for page $page returned story date exceeding max TTL.  Stopping recursion.")
            return true
        }

        // *** Recursive case --> story date older than most recent in DB
        if (oldestTime < latestArticleTime) {
            Logger2.debug(LogTag.FVM, "Call for page $page returned story date exceeding most recent article in db.  Stopping recursion.")
            return true
        }

        // Each level asks for the next page, so a full run fetches pages 0 to 10 (at most 11
        // pages, 88 stories) before the limit check stops it.
        return fetchStoriesRecursively(page + 1)
    }
}
