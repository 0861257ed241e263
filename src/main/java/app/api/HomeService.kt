/*
 * Fetches story lists over the network for a home section, stores new stories and saves the
 * section's ordered slugs. Both methods switch to the IO dispatcher and build a new Retrofit
 * client on each call. Each method catches any Throwable, so failures are only logged and the
 * stored collection is not replaced.
 */
package app.api

import app.data.HomeCollectionRepo
import app.data.HomeSection
import app.data.StoryRepo
import app.settings.AppConfig
import app.utils.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HomeService(private val storyRepo: StoryRepo, private val homeCollectionRepo: HomeCollectionRepo) {
    suspend fun getCollection(template: HomeSection) {
        // The section's count is sent as the limit and its offset as the page argument of
        // getStories, and the slug fills the collection path.
        val path = template.slug
        val limit = template.count
        val page = template.offset
        withContext(Dispatchers.IO) {
            try {
                // Retrofit returns a null body for an unsuccessful response; that is treated as a
                // failure, and the stored collection is kept.
                val stories = BaseService.createRetrofit(AppConfig.feedBaseUrl)
                    .create(StoriesApi::class.java)
                    .getStories("ans/collection/$path/",
                        limit,
                        page)
                    .body() ?: throw IllegalStateException("no collection body")

                // Stories are inserted before the collection is saved, and the collection keeps
                // only the slugs, in response order.
                storyRepo.insertStoriesIfNew(stories)
                val slugs = stories.map { it.slug }

                homeCollectionRepo.saveCollection(slugs, template)
                // A short response, such as 7 stories for a limit of 10, is still saved and is
                // only logged.
                if (stories.size < limit) {
                    Logger2.log(Logger2.LogTag.NETWORK, "getCollection $path fell short.  Expecting $limit but got ${stories.size}")
                }
            } catch (e: Throwable) {
                Logger2.log(Logger2.LogTag.NETWORK, "getCollection $path failed. Error: ${e.localizedMessage}")
            }
        }
    }

    suspend fun getWebStories(template: HomeSection, path: String) {
        withContext(Dispatchers.IO) {
            try {
                // Only the first feature entry with a matching source name is used, and its items
                // without content are dropped. A missing body, no matching entry or null data
                // throws, which the catch logs. An empty data list is still saved.
                val stories = BaseService.createRetrofit(AppConfig.webBaseUrl)
                    .create(FeedApi::class.java)
                    .getFeed(path)
                    .body()?.featureContent
                    ?.find { item ->
                        item.sourceName ==  "content-api-tdb"
                    }
                    ?.data
                    ?.mapNotNull { data ->
                        data.content
                    } ?: throw IllegalStateException("no feed content")

                storyRepo.insertStoriesIfNew(stories)
                val slugs = stories.map { it.slug }

                homeCollectionRepo.saveCollection(slugs, template)
                // The count is checked here, though the feed request itself sends no limit.
                if (stories.size < template.count) {
                    Logger2.log(Logger2.LogTag.NETWORK, "getWebQuery fell short.  Expecting ${template.count} but got ${stories.size}")
                }
            } catch (e: Throwable) {
                Logger2.log(Logger2.LogTag.NETWORK, "getWebQuery failed. Error: ${e.localizedMessage}")
            }
        }
    }
}
