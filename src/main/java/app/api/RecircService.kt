/*
 * Refreshes a ranked list of story paths from the Parsley endpoint once the configured interval
 * has passed. It starts loads for stories not already in storyRepo and replaces every stored
 * Recirc row with the new list in response order. fetch launches in lifecycleScope, checks timing,
 * then runs fetchStories on the IO dispatcher, where any exception is logged and dropped.
 */
package app.api

import app.data.Recirc
import app.data.RecircRepo
import app.data.StoryRepo
import app.settings.AppConfig
import app.settings.Settings
import app.utils.ConfigInterval
import app.utils.Logger2
import app.utils.isYoungerThan
import app.utils.toCleanPath
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RecircService(
    private val storyRepo: StoryRepo,
    private val recircRepo: RecircRepo,
    private val settings: Settings,
    private val lifecycleScope: CoroutineScope
){
    private val localStore = StoryService(storyRepo)

    fun fetch()
    {
        lifecycleScope.launch {
            // Skips the refresh while the last service time, read once from settings, is younger
            // than REFRESH_PARSLEY.
            if(notTimeToUpdate()) return@launch
            withContext(Dispatchers.IO){ fetchStories() }
        }
    }

    private fun loadStoriesWeDontHave(stories: Set<String>) {
        lifecycleScope.launch {
            localStore.getStoriesBySlugs(stories.toList())
        }
    }


    private suspend fun notTimeToUpdate(): Boolean {
        val updated = settings.lastServiceTime(AppSection.PARSLEY).first()
        return isYoungerThan(updated, ConfigInterval.REFRESH_PARSLEY)
    }


    private suspend fun fetchStories() {
        try {
            // A missing body or data ends the refresh and keeps the stored list
            val slugs = BaseService
                .createRetrofit(AppConfig.parselyBaseUrl)
                .create(ParsleyService::class.java)
                .getURLs()
                .body()?.data?.run { mapNotNull { it.url?.toCleanPath()  }} ?: return

            // Set difference: with paths {a, b, c} and a and c already stored, only {b} is left.
            // Duplicates collapse here but stay in slugs for saving.
            val neededStories = slugs.toSet()
                .minus(slugs.toSet().run { storyRepo.slugsWeHaveFrom(this) })

            // Starts its own coroutine, so saving below does not wait for these loads.
            loadStoriesWeDontHave(neededStories)
            saveParsleyResponse(slugs)
        } catch (exception: Exception) {
            Logger2.log(Logger2.LogTag.RECIRC, "Parlsey Service Failed. error: ${exception.message}  ")
        }
    }

    private suspend fun saveParsleyResponse(slugs: List<String>) {
        val list = slugs.mapIndexed { index, s -> Recirc(s, index) }
        // Deleting before inserting leaves only the latest response, ranked from 0.
        recircRepo.deleteAll()
        recircRepo.insertRecircs(list)
    }
}
