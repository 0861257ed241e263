/*
 * Converts MessageTheme, eight optional settings, to and from kotlinx.serialization formats with a
 * hand-written serializer. serialize opens a structure and delegates to the companion write, which
 * emits only the elements that are set unless the format asks for defaults. deserialize reads the
 * elements back in fixed order or by whatever index the format reports, then builds the theme from
 * the collected values. Nested position and corner radius values go through
 * MessagePositionConfig.PositionConfigSerializer and
 * CornerRadiusConfig.CornerRadiusConfigSerializer directly, while the other children use their
 * serializer() functions. Every element is nullable and optional, so an empty object yields a
 * theme with all fields null.
 */
@file:OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)

package models

import app.messaging.model.DeviceOrientation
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

@Serializable(with = MessageTheme.ThemeSerializer::class)
data class MessageTheme(
    @SerialName("position")
    val position: MessagePositionConfig? = null,
    @SerialName("removeMargins")
    val removeMargins: Boolean? = null,
    @SerialName("orientation")
    val orientation: DeviceOrientation? = null,
    @SerialName("corner_radius")
    val cornerRadius: CornerRadiusConfig? = null,
    @SerialName("margins")
    val margins: PNAppMessageMargins? = null,
    @SerialName("hide_shades")
    val hideShades: Boolean? = null,
    @SerialName("display_as_card")
    val displayAsCard: Boolean? = null,
    @SerialName("show_close_action")
    val showCloseAction: Boolean? = null
) {
    /**
     * Prints the last segment of the descriptor's serial name instead of the class name, listing
     * all eight fields.
     */
    override fun toString(): String =
        "PNAppMessageTheme(position=$position, removeMargins=$removeMargins, orientation=$orientation, " +
            "cornerRadius=$cornerRadius, margins=$margins, hideShades=$hideShades, " +
            "displayAsCard=$displayAsCard, showCloseAction=$showCloseAction)"

    companion object {
        // Optional elements are written only when set or when the format encodes defaults
        @JvmStatic
        fun write(self: MessageTheme, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // Indices 0..7 follow the property order and the element order. Adding or
            // reordering a property means updating write, both decode paths, the descriptor and
            // childSerializers together.
            if (output.shouldEncodeElementDefault(serialDesc, 0) || self.position != null) {
                // Uses the nested object serializer of MessagePositionConfig, the same one
                // childSerializers()[0] wraps, so the written shape matches the descriptor's
                // position element.
                output.encodeNullableSerializableElement(
                    serialDesc, 0, MessagePositionConfig.PositionConfigSerializer, self.position
                )
            }
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.removeMargins != null) {
                // Booleans go through encodeNullableSerializableElement rather than
                // encodeBooleanElement because the value can be null when the format encodes
                // defaults.
                output.encodeNullableSerializableElement(serialDesc, 1, Boolean.serializer(), self.removeMargins)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.orientation != null) {
                output.encodeNullableSerializableElement(
                    serialDesc, 2, DeviceOrientation.serializer(), self.orientation
                )
            }
            if (output.shouldEncodeElementDefault(serialDesc, 3) || self.cornerRadius != null) {
                output.encodeNullableSerializableElement(
                    serialDesc, 3, CornerRadiusConfig.CornerRadiusConfigSerializer, self.cornerRadius
                )
            }
            // Margins use PNAppMessageMargins.serializer(), the same child serializer used at
            // index 4 in both decode paths and in childSerializers.
            if (output.shouldEncodeElementDefault(serialDesc, 4) || self.margins != null) {
                output.encodeNullableSerializableElement(
                    serialDesc, 4, PNAppMessageMargins.serializer(), self.margins
                )
            }
            // Indices 5, 6 and 7 are all nullable Booleans, so swapping two of them still compiles
            // and runs but moves values to the wrong keys.
            if (output.shouldEncodeElementDefault(serialDesc, 5) || self.hideShades != null) {
                output.encodeNullableSerializableElement(serialDesc, 5, Boolean.serializer(), self.hideShades)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 6) || self.displayAsCard != null) {
                output.encodeNullableSerializableElement(serialDesc, 6, Boolean.serializer(), self.displayAsCard)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 7) || self.showCloseAction != null) {
                output.encodeNullableSerializableElement(serialDesc, 7, Boolean.serializer(), self.showCloseAction)
            }
        }
    }

    object ThemeSerializer: GeneratedSerializer<MessageTheme> {
        override fun deserialize(decoder: Decoder): MessageTheme {
            // All eight locals start as null, which is also the result for any element the input
            // leaves out.
            var position: MessagePositionConfig? = null
            var removeMargins: Boolean? = null
            var orientation: DeviceOrientation? = null
            var cornerRadius: CornerRadiusConfig? = null
            var margins: PNAppMessageMargins? = null
            var hideShades: Boolean? = null
            var displayAsCard: Boolean? = null
            var showCloseAction: Boolean? = null

            decoder.beginStructure(descriptor).run {
                // In sequential mode the format supplies all eight elements in index order, so
                // each is read once with no previous value.
                if (decodeSequentially()) {
                    position = decodeNullableSerializableElement(
                        descriptor, 0, MessagePositionConfig.PositionConfigSerializer, null
                    )
                    removeMargins = decodeNullableSerializableElement(descriptor, 1, Boolean.serializer(), null)
                    orientation = decodeNullableSerializableElement(
                        descriptor, 2, DeviceOrientation.serializer(), null
                    )
                    cornerRadius = decodeNullableSerializableElement(
                        descriptor, 3, CornerRadiusConfig.CornerRadiusConfigSerializer, null
                    )
                    margins = decodeNullableSerializableElement(
                        descriptor, 4, PNAppMessageMargins.serializer(), null
                    )
                    hideShades = decodeNullableSerializableElement(descriptor, 5, Boolean.serializer(), null)
                    displayAsCard = decodeNullableSerializableElement(descriptor, 6, Boolean.serializer(), null)
                    showCloseAction = decodeNullableSerializableElement(descriptor, 7, Boolean.serializer(), null)
                } else {
                    loop@ while (true) {
                        // Keys may arrive in any order here. If one repeats, the value read
                        // earlier is passed as the previous value to the child serializer, and any
                        // index outside 0..7 other than DECODE_DONE throws.
                        when (val index = decodeElementIndex(descriptor)) {
                            CompositeDecoder.DECODE_DONE -> break@loop
                            0 -> {
                                position = decodeNullableSerializableElement(
                                    descriptor, 0, MessagePositionConfig.PositionConfigSerializer, position
                                )
                            }
                            1 -> {
                                removeMargins = decodeNullableSerializableElement(
                                    descriptor, 1, Boolean.serializer(), removeMargins
                                )
                            }
                            2 -> {
                                orientation = decodeNullableSerializableElement(
                                    descriptor, 2, DeviceOrientation.serializer(), orientation
                                )
                            }
                            // Decodes with the same CornerRadiusConfig serializer that write uses
                            // for index 3, so both directions agree on the nested shape.
                            3 -> {
                                cornerRadius = decodeNullableSerializableElement(
                                    descriptor, 3, CornerRadiusConfig.CornerRadiusConfigSerializer, cornerRadius
                                )
                            }
                            4 -> {
                                margins = decodeNullableSerializableElement(
                                    descriptor, 4, PNAppMessageMargins.serializer(), margins
                                )
                            }
                            5 -> {
                                hideShades = decodeNullableSerializableElement(
                                    descriptor, 5, Boolean.serializer(), hideShades
                                )
                            }
                            6 -> {
                                displayAsCard = decodeNullableSerializableElement(
                                    descriptor, 6, Boolean.serializer(), displayAsCard
                                )
                            }
                            7 -> {
                                showCloseAction = decodeNullableSerializableElement(
                                    descriptor, 7, Boolean.serializer(), showCloseAction
                                )
                            }
                            else -> throw SerializationException("An unknown field for index $index")
                        }
                    }
                }

                // endStructure has to follow the last element read and come before the result is
                // built, so the format consumes the end of the object.
                endStructure(descriptor)
            }

            // Named arguments bind each local to its property, so this call stays correct even if
            // the constructor's parameter order changes.
            return MessageTheme(
                position = position,
                removeMargins = removeMargins,
                orientation = orientation,
                cornerRadius = cornerRadius,
                margins = margins,
                hideShades = hideShades,
                displayAsCard = displayAsCard,
                showCloseAction = showCloseAction
            )
        }

        override fun serialize(encoder: Encoder, value: MessageTheme) {
            // write runs on the CompositeEncoder opened here and must finish before endStructure
            // closes the object.
            encoder.beginStructure(descriptor).run {
                MessageTheme.write(value, this, descriptor)
                endStructure(descriptor)
            }
        }

        /**
         * The element count 8 must equal the number of element calls below.
         */
        override val descriptor: SerialDescriptor =
            buildClassSerialDescriptor("com.velsarix.android.models.PNAppMessageTheme") {
                // Each element takes its descriptor from the matching childSerializers entry, so
                // the nullable wrappers there make every element nullable as well as optional.
                element("position", childSerializers()[0].descriptor, isOptional = true)
                element("removeMargins", childSerializers()[1].descriptor, isOptional = true)
                element("orientation", childSerializers()[2].descriptor, isOptional = true)
                element("corner_radius", childSerializers()[3].descriptor, isOptional = true)
                element("margins", childSerializers()[4].descriptor, isOptional = true)
                element("hide_shades", childSerializers()[5].descriptor, isOptional = true)
                element("display_as_card", childSerializers()[6].descriptor, isOptional = true)
                element("show_close_action", childSerializers()[7].descriptor, isOptional = true)
            }

        /**
         * A fresh array is built on every call; the descriptor builder above calls this once per
         * element while the object initializes.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            MessagePositionConfig.PositionConfigSerializer.nullable,
            Boolean.serializer().nullable,
            DeviceOrientation.serializer().nullable,
            CornerRadiusConfig.CornerRadiusConfigSerializer.nullable,
            PNAppMessageMargins.serializer().nullable,
            Boolean.serializer().nullable,
            Boolean.serializer().nullable,
            Boolean.serializer().nullable
        )
    }
}
