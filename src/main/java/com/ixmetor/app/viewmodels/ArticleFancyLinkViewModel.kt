/*
 * Resolves the story a fancy link points to and reports progress through a Status flow. It looks
 * the slug up in the repository first and falls back to StoryService only when the repository has
 * nothing.
 */
package com.ixmetor.app.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.viewModelScope
import app.api.StoryService
import app.data.Story
import app.data.StoryRepo
import app.ui.components.Status
import app.views.rows.FancyLink
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ArticleFancyLinkViewModel(private val storyRepo: StoryRepo, val fancyLink: FancyLink, val parentStory: Story, val position: Int?): ViewModel(), DefaultLifecycleObserver {
    /**
     * Stays null until a lookup finds the story, so read it only after state becomes Done.
     */
    var resolvedStory : Story? = null
    private val stateFlow = MutableStateFlow<Status>(Status.Busy)
    val state : StateFlow<Status>
        get() = stateFlow.asStateFlow()

    init {
        // Launched from init on viewModelScope, so the lookup starts with the model and is
        // cancelled when the model is cleared.
        viewModelScope.launch {
            (storyRepo.getStory(fancyLink.slug))?.let { story ->
                resolvedStory = story
                stateFlow.emit(Status.Done)
            } ?: // Not in the repository; fetch it from the service.
                StoryService(storyRepo).getStory(fancyLink.slug)?.let { story ->
                    resolvedStory = story
                    stateFlow.emit(Status.Done)
                }
        }
    }
}
