/*
 * Describes an image decoded by kotlinx serialization and converts it into thumbnail or hero
 * definitions that carry the credit line. An auth-built url replaces the raw url whenever
 * buildAuthUrl returns non-null.
 */
package app.settings

import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class ImageResponse(
    val url: String? = null,
    val auth: ImageAuth? = null,
    val width: Int? = null,
    val height: Int? = null,
    val focalPoint: FocalPoint? = null,
    val credits: ImageCredit? = null
) {
    fun toImageSource(): ThumbImageDef {
        val imageCrop = ImageCrop(width, height, focalPoint?.x, focalPoint?.y)
        // If encoding fails, the crop becomes null instead of throwing.
        val cropJson = runCatching { Json.encodeToString(imageCrop) }.getOrNull()
        val creditText = credits?.creditLine

        auth?.buildAuthUrl(url)?.let {
            return ThumbImageDef(url = it, credit = creditText, crop = cropJson)
        }

        // Without an auth url, the crop is dropped even when it was encoded.
        return ThumbImageDef(url = url, credit = creditText, crop = null)
    }

    fun resolveUrl(): HeroImageDef {
        val creditText = credits?.creditLine

        auth?.buildAuthUrl(url)?.let {
            return HeroImageDef(url = it, credit = creditText)
        }

        return HeroImageDef(url = url, credit = creditText)
    }
}
