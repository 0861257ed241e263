/*
 * Looks up a story by slug via activity.easterEggViewModel and logs success or failure.
 */
package com.ixmetor.app

import app.utils.Logger

internal class PushStoryCoroutine(
    private val activity: MainActivity,
    private val slug: String
) {
    suspend fun run() {
        val story = activity.easterEggViewModel.getStory(slug)
        // Only null-ness matters here, because the fetched story is neither kept nor returned.
        if(story != null) Logger.logMessage(Logger.LogTag.PUSH, "Successfully retrieved story for push notification to slug: $slug")
        else Logger.logMessage(Logger.LogTag.PUSH, "Failed to retrieve story for push notification to slug: $slug")
    }
}
