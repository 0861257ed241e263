package app.bridge

import app.events.SessionEvent
import kotlinx.coroutines.CoroutineScope

/** Logs one session event through the SDK core. */
class EventFlushJob(
    private val client: ApiClient,
    private val event: SessionEvent
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        client.uploadSessionEvent(event)
    }
}
