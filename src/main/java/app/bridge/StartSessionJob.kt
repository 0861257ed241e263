/*
 * Each run gives the tracker a new random device id and start time. It then saves a session event
 * carrying that id and the current user id and email, which also schedules an upload.
 */
package app.bridge

import app.events.SessionEvent
import kotlinx.coroutines.CoroutineScope
import java.util.Date
import java.util.UUID

class StartSessionJob(private val tracker: SessionTracker) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        tracker.deviceId.set(UUID.randomUUID().toString())
        tracker.sessionStart.set(Date())
        val session = SessionEvent(
            0L, 1, tracker.deviceId.get(),
            tracker.userId.get(),
            tracker.userEmail.get(), null, null, 2
        )
        tracker.saveEvent(session)
    }

}
