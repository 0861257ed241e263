/*
 * Serializes a card corner radius as a bare integer rather than an object, so JSON 12 decodes to
 * CornerRadiusConfig(12) and encodes back to 12.
 */
package models

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** The corner radius of a message card, in dp; encoded as a bare number. */
@Serializable(with = CornerRadiusConfig.CornerRadiusConfigSerializer::class)
data class CornerRadiusConfig(val radius: Int) {
    fun value(): Int = radius

    object CornerRadiusConfigSerializer : KSerializer<CornerRadiusConfig> {
        /**
         * Declaring an INT primitive is what makes formats read and write the value as a plain
         * number.
         */
        override val descriptor = PrimitiveSerialDescriptor("com.velsarix.android.models.PNCornerRadiusConfig", PrimitiveKind.INT)
        override fun serialize(encoder: Encoder, value: CornerRadiusConfig) = encoder.encodeInt(value.radius)
        override fun deserialize(decoder: Decoder) = CornerRadiusConfig(decoder.decodeInt())
    }
}
