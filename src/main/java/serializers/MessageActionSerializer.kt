/*
 * Writes a MessageAction as its enum name in lower case and reads it back by upper-casing, so
 * OPEN_URL and "open_url" map to each other.
 */
package serializers

import app.messaging.model.MessageAction
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** A MessageAction as its name in lower case, e.g. "open_url". */
object MessageActionSerializer : KSerializer<MessageAction> {
    override val descriptor = PrimitiveSerialDescriptor("app.messaging.model.MessageAction", PrimitiveKind.STRING)
    override fun serialize(encoder: Encoder, value: MessageAction) = encoder.encodeString(value.name.lowercase())
    /**
     * A string that matches no constant makes valueOf throw IllegalArgumentException, which fails
     * the decode.
     */
    override fun deserialize(decoder: Decoder): MessageAction = MessageAction.valueOf(decoder.decodeString().uppercase())
}
