package app.velsarix.runtime

import com.velsarix.android.ActivityTracker

internal suspend fun flushEventsTask(service: ActivityTracker) {
    B7.e_2.h(service.replayGeneration, Subheadlines(service, null))
}
