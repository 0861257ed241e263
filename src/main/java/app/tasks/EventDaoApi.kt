package app.tasks

import app.events.CustomEvent

/** The `custom_events` table: events kept until they are uploaded. */
interface EventDaoApi {
    suspend fun saveEvents(events: List<CustomEvent>)
    suspend fun getAll(): List<CustomEvent>
    suspend fun deleteAll()

    /** Takes every stored event out of the table (a transaction in the implementation). */
    suspend fun fetch(): List<CustomEvent> {
        val events = getAll()
        deleteAll()
        return events
    }

    /** Puts back events whose upload failed. */
    suspend fun rollbackTransaction(events: List<CustomEvent>) = saveEvents(events)
}
