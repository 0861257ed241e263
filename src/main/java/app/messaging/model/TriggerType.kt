/*
 * Serializable trigger kinds, covering time in app, session start and custom triggers.
 */
package app.messaging.model

import kotlinx.serialization.Serializable

@Serializable
enum class TriggerType {
    LIFETIME_IN_APP,
    SESSION_TIME_IN_APP,
    SESSION_START,
    CUSTOM,
}
