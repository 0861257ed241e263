/*
 * Serializable display styles for a message, plus an UNKNOWN value.
 */
package app.messaging.model

import kotlinx.serialization.Serializable

@Serializable
enum class MessageDisplayType {
    FULLSCREEN,
    MODAL,
    BANNER,
    UNKNOWN
}
