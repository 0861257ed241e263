/*
 * Wipes stored stories, home collections, settings and the configured home sections when an
 * environment switch changes, writes the new environment flag, then runs a caller-assigned
 * callback three seconds later on a timer thread.
 */
package com.ixmetor.app.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.viewModelScope
import app.api.StoryService
import app.data.HomeCollectionRepo
import app.data.StoryRepo
import app.settings.AppConfig
import app.settings.Settings
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.launch

class EasterEggViewModel(
    private val storyRepo: StoryRepo,
    private val homeCollectionRepo: HomeCollectionRepo,
    val settings: Settings
) : ViewModel(), DefaultLifecycleObserver {
    /**
     * Runs every step in order inside one coroutine, so the environment flag is written only after
     * settings.clearAll has finished.
     */
    fun switchHasChanged(hasChanged: Boolean) {
        viewModelScope.launch {
            storyRepo.clearAll()
            homeCollectionRepo.clearAll()
            settings.clearAll()
            AppConfig.setHomeSections(emptyList())
            settings.setEnvironment(hasChanged)
            // Each call makes its own Timer, and its only task cancels it after running.
            val timer = Timer()
            timer.schedule(
                DelayedActionTask(this@EasterEggViewModel, timer),
                3000
            ) // 3 seconds in milliseconds
        }
    }

    private class DelayedActionTask(
        private val model: EasterEggViewModel,
        private val timer: Timer
    ) : TimerTask() {
        /**
         * Runs on the Timer's background thread, not the main thread, and reads pendingAction at
         * that moment, so whatever was assigned before the delay ends is what runs.
         */
        override fun run() {
            try {
                model.pendingAction() // Execute the stored action
            } finally {
                // Kept in finally so the timer is cancelled even when the action throws.
                timer.cancel()
            }
        }

    }

    /**
     * Does nothing by default; it must be assigned before the three-second delay ends or nothing
     * happens.
     */
    var pendingAction: () -> Unit = {}

    /** The story a push message names: the stored one, else fetched (and stored) from the content API. */
    suspend fun getStory(slug: String) = storyRepo.getStory(slug) ?: StoryService(storyRepo).getStory(slug)

}
