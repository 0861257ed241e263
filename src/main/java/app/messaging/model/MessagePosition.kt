/*
 * Serializable screen positions at which a message can be placed.
 */
package app.messaging.model

import kotlinx.serialization.Serializable

@Serializable
enum class MessagePosition {
    TOP,
    BOTTOM,
    CENTER,
    FULLSCREEN
}
