/*
 * Holds the image entries of a JSON payload, each decoded through its own custom serializer. Every
 * field defaults to null when its key is absent.
 */
package app.data

import app.settings.HeroImageDef
import app.settings.ThumbImageDef
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ImagesResponse(
    @Serializable(with = HeroImageSerializer::class) val lead: HeroImageDef? = null,
    @Serializable(with = HeroImageSerializer::class) val basic: HeroImageDef? = null,
    @SerialName("1_1") @Serializable(with = ThumbImageSerializer::class) val square: ThumbImageDef? = null,
    @Serializable(with = HeroVideoSerializer::class) val video: String? = null,
)
