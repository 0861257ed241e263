/*
 * Converts MessagePositionConfig, a pair of optional mobile and tablet MessagePosition values, to
 * and from any kotlinx.serialization format through a hand-written serializer rather than a
 * plugin-generated one. PositionConfigSerializer.serialize opens a structure and hands the value
 * to the companion write, which emits each element by its index. deserialize reads the same
 * indices back, either in fixed order or by looping over the indices the format reports. The
 * descriptor and childSerializers define the element names, order and nullable child types that
 * both directions rely on, so all four must agree on index 0 for mobile and index 1 for tablet.
 */
@file:OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)

package models

import app.messaging.model.MessagePosition
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.descriptors.buildClassSerialDescriptor

@Serializable(with = MessagePositionConfig.PositionConfigSerializer::class)
data class MessagePositionConfig(
    @SerialName("mobile")
    val mobile: MessagePosition? = null,
    @SerialName("tablet")
    val tablet: MessagePosition? = null
) {
    /**
     * Prints the last segment of the descriptor's serial name instead of the Kotlin class name.
     */
    override fun toString(): String = "PNAppMessagePositionConfig(mobile=$mobile, tablet=$tablet)"

    companion object {
        // Optional elements are written only when set or when the format encodes defaults
        @JvmStatic
        fun write(self: MessagePositionConfig, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // Index 0 is "mobile" and index 1 is "tablet", matching the element order. When
            // defaults are encoded, a null field is written as an explicit null.
            if (output.shouldEncodeElementDefault(serialDesc, 0) || self.mobile != null) {
                output.encodeNullableSerializableElement(serialDesc, 0, MessagePosition.serializer(), self.mobile)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.tablet != null) {
                output.encodeNullableSerializableElement(serialDesc, 1, MessagePosition.serializer(), self.tablet)
            }
        }
    }

    object PositionConfigSerializer: GeneratedSerializer<MessagePositionConfig> {
        override fun deserialize(decoder: Decoder): MessagePositionConfig {
            var mobile: MessagePosition? = null
            var tablet: MessagePosition? = null

            decoder.beginStructure(descriptor).run {
                // Formats that guarantee every element in declaration order take this branch, so
                // each index is read exactly once and null is passed as the previous value.
                if (decodeSequentially()) {
                    mobile = decodeNullableSerializableElement(descriptor, 0, MessagePosition.serializer(), null)
                    tablet = decodeNullableSerializableElement(descriptor, 1, MessagePosition.serializer(), null)
                } else {
                    loop@ while (true) {
                        // Keys may come in any order, and an absent key leaves its field null. A
                        // repeated key passes the earlier value as the previous value, and any
                        // index other than 0, 1 or DECODE_DONE throws SerializationException.
                        when (val index = decodeElementIndex(descriptor)) {
                            CompositeDecoder.DECODE_DONE -> break@loop
                            0 -> {
                                mobile = decodeNullableSerializableElement(
                                    descriptor, 0, MessagePosition.serializer(), mobile
                                )
                            }
                            1 -> {
                                tablet = decodeNullableSerializableElement(
                                    descriptor, 1, MessagePosition.serializer(), tablet
                                )
                            }
                            else -> throw SerializationException("An unknown field for index $index")
                        }
                    }
                }

                endStructure(descriptor)
            }

            return MessagePositionConfig(mobile = mobile, tablet = tablet)
        }

        override fun serialize(encoder: Encoder, value: MessagePositionConfig) {
            encoder.beginStructure(descriptor).run {
                MessagePositionConfig.write(value, this, descriptor)
                endStructure(descriptor)
            }
        }

        /**
         * Both elements are optional, so an empty object decodes to MessagePositionConfig(null,
         * null).
         */
        override val descriptor: SerialDescriptor =
            buildClassSerialDescriptor("com.velsarix.android.models.PNAppMessagePositionConfig") {
                element("mobile", childSerializers()[0].descriptor, isOptional = true)
                element("tablet", childSerializers()[1].descriptor, isOptional = true)
            }

        /**
         * Both entries wrap the single MessagePosition serializer in nullable, matching the null
         * defaults of both properties.
         */
        override fun childSerializers(): Array<KSerializer<*>> = MessagePosition.serializer().let {
            arrayOf(it.nullable, it.nullable)
        }
    }
}
