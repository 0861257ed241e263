/*
 * Loads cheat sheet stories on the IO dispatcher and records each story's position in the response
 * as its cheatOrder before handing it to the repository.
 */
package app.api

import app.data.StoryRepo
import app.settings.AppConfig
import app.utils.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 *  Fetches the cheat sheet stories and stores them in [storyRepo]
 */
class CheatService(private val storyRepo: StoryRepo) {

    /**
     * Returns the fetched list, or an empty list when the body is null. Any thrown failure is
     * logged and turns the result into null.
     */
    suspend fun getCheats() = withContext(Dispatchers.IO) {
         runCatching {
            val storiesService =
                BaseService.createRetrofit(AppConfig.feedBaseUrl).create(StoriesApi::class.java)
            // Sends size=10, so at most ten stories are expected back.
            val stories = storiesService.getStories("ans/collection/cheatsheet/", 10).body() ?: listOf()
            stories.forEachIndexed { index, story ->
                story.cheatOrder = index
                storyRepo.insertCheatIfNewerWith(story)
            }
            stories
        }.onFailure {
            Logger2.log(Logger2.LogTag.NETWORK, "getCheats failed. Error: ${it.localizedMessage}")
        }.getOrNull()
    }
}
