/*
 * The two message actions, serialized through MessageActionSerializer.
 */
package app.messaging.model

import kotlinx.serialization.Serializable
import serializers.MessageActionSerializer

@Serializable(with = MessageActionSerializer::class)
enum class MessageAction {
    OPEN_URL,
    DISMISS,
}
