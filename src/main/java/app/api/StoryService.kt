/*
 * Fetches stories from the feed service on the IO dispatcher and writes them into the repository.
 * getStoriesBySlugs requests several stories in one call and passes the result to replaceStories.
 * getStory fetches one article and passes it to updateStory. Both methods build a new Retrofit
 * client on every call, log any failure and return null when one occurs.
 */
package app.api

import app.data.StoryRepo
import app.settings.AppConfig
import app.utils.Logger2
import app.utils.percentEncoded
import app.utils.slashUnwrapped
import app.utils.slashWrapped
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StoryService(private val storyRepo: StoryRepo) {

    /**
     * Returns whatever replaceStories returns. A null body is passed to it as an empty list.
     */
    suspend fun getStoriesBySlugs(slugs: List<String>) = withContext(Dispatchers.IO) {
        runCatching {
            val storiesService =
                BaseService.createRetrofit(AppConfig.feedBaseUrl).create(StoriesApi::class.java)
            val url = slugs.map { it.slashWrapped() }
            // Each slug is slash-wrapped first, and then the comma-joined list is percent-encoded
            // as a single url query value.
            val urlParam = "articlesByUrl/?url=${url.joinToString(separator = ",").percentEncoded()}"
            val stories = storiesService.getStories(urlParam).body()
            storyRepo.replaceStories(stories ?: listOf())
        }.onFailure {
            Logger2.log(Logger2.LogTag.NETWORK, "getStoriesBySlugs Failed")
        }.getOrNull()
    }

    suspend fun getStory(slug: String) = withContext(Dispatchers.IO) {
        runCatching {
            val articleService =
                BaseService.createRetrofit(AppConfig.feedBaseUrl).create(ArticleApi::class.java)
            // The slug is slash-unwrapped and percent-encoded so that it fills exactly one path
            // segment.
            val articleUrl = "article/${slug.slashUnwrapped().percentEncoded()}/"
            val story = articleService.getArticle(articleUrl).body()
            // When the body is null, updateStory is skipped and the method returns null.
            story?.apply {
                storyRepo.updateStory(this)
            }
            story
        }.onFailure {
            Logger2.log(Logger2.LogTag.NETWORK, "getStoryBySlug Failed")
        }.getOrNull()
    }
}
