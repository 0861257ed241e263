package app.tasks

import app.events.SessionEvent

/** The `session_events` table: events kept until they are uploaded. */
interface ArticleRubricData {
    suspend fun saveEvent(events: List<SessionEvent>)
    suspend fun getAll(): List<SessionEvent>
    suspend fun deleteAll()

    /** Takes every stored event out of the table (a transaction in the implementation). */
    suspend fun fetch(): List<SessionEvent> {
        val events = getAll()
        deleteAll()
        return events
    }

    /** Puts back events whose upload failed. */
    suspend fun rollbackTransaction(events: List<SessionEvent>) = saveEvent(events)
}
