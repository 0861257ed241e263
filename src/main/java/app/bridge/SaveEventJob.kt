/*
 * Suspend job that stores one session event through the tracker, which then schedules an upload.
 */
package app.bridge

import app.events.SessionEvent
import kotlinx.coroutines.CoroutineScope

class SaveEventJob(
    private val tracker: SessionTracker,
    private val event: SessionEvent
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        tracker.saveEvent(event)
    }
}
