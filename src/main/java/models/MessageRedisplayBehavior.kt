/*
 * Converts MessageRedisplayBehavior, a required enabled flag plus an optional fcap RelativeDate,
 * to and from kotlinx.serialization formats with a hand-written serializer. serialize opens a
 * structure and delegates to the companion write. deserialize reads the two elements either in
 * fixed order or by index, tracking in a bit mask which ones arrived. After the structure closes,
 * the mask is checked, so input without enabled fails instead of quietly yielding false. Indices 0
 * and 1 must line up across write, both decode paths, the descriptor and childSerializers.
 */
@file:OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)

package models

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = MessageRedisplayBehavior.RedisplayBehaviorSerializer::class)
data class MessageRedisplayBehavior(
    @SerialName("enabled")
    val enabled: Boolean,
    @SerialName("fcap")
    val fcap: RelativeDate? = null
) {
    override fun toString(): String = "PNAppMessageRedisplayBehavior(enabled=$enabled, fcap=$fcap)"

    companion object {
        // "enabled" is always written; "fcap" only when set or when the format encodes defaults
        @JvmStatic
        fun write(self: MessageRedisplayBehavior, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // Written unconditionally because the descriptor marks it non-optional and the decoder
            // rejects input that lacks it.
            output.encodeBooleanElement(serialDesc, 0, self.enabled)
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.fcap != null) {
                output.encodeNullableSerializableElement(serialDesc, 1, RelativeDate.serializer(), self.fcap)
            }
        }
    }

    object RedisplayBehaviorSerializer: GeneratedSerializer<MessageRedisplayBehavior> {
        override fun deserialize(decoder: Decoder): MessageRedisplayBehavior {
            // false is only a placeholder; the mask check below keeps it from reaching the result
            // when the key is absent.
            var enabled = false
            var fcap: RelativeDate? = null
            // Bit value 1 records enabled and bit value 2 records fcap, so seen ranges from 0 to
            // 3.
            var seen = 0

            decoder.beginStructure(descriptor).run {
                if (decodeSequentially()) {
                    enabled = decodeBooleanElement(descriptor, 0)
                    fcap = decodeNullableSerializableElement(descriptor, 1, RelativeDate.serializer(), null)
                    // Sequential decoding always reads both elements, so both bits are set at once
                    // to pass the required-field check.
                    seen = 3
                } else {
                    loop@ while (true) {
                        when (val index = decodeElementIndex(descriptor)) {
                            CompositeDecoder.DECODE_DONE -> break@loop
                            0 -> {
                                enabled = decodeBooleanElement(descriptor, 0)
                                seen = seen or 1
                            }
                            1 -> {
                                fcap = decodeNullableSerializableElement(
                                    descriptor, 1, RelativeDate.serializer(), fcap
                                )
                                seen = seen or 2
                            }
                            else -> throw SerializationException("An unknown field for index $index")
                        }
                    }
                }

                endStructure(descriptor)
            }

            // "enabled" is required
            if (1 != (seen and 1)) {
                throwMissingFieldException(seen, 1, descriptor)
            }

            return MessageRedisplayBehavior(enabled = enabled, fcap = fcap)
        }

        override fun serialize(encoder: Encoder, value: MessageRedisplayBehavior) {
            encoder.beginStructure(descriptor).run {
                MessageRedisplayBehavior.write(value, this, descriptor)
                endStructure(descriptor)
            }
        }

        override val descriptor: SerialDescriptor =
            buildClassSerialDescriptor("com.velsarix.android.models.PNAppMessageRedisplayBehavior") {
                // isOptional = false here is what the decoder's mask check enforces; fcap stays
                // optional to match its null default.
                element("enabled", childSerializers()[0].descriptor, isOptional = false)
                element("fcap", childSerializers()[1].descriptor, isOptional = true)
            }

        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            Boolean.serializer(),
            RelativeDate.serializer().nullable
        )
    }
}
