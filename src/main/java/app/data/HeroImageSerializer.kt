/*
 * Rewrites a raw image JSON object into the shape that HeroImageDef's own serializer reads, so
 * callers get the resolved image and not the raw response.
 */
package app.data

import app.settings.HeroImageDef
import app.settings.ImageResponse
import app.utils.Logger2
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonTransformingSerializer

/**
 * Decodes an [ImageResponse] and re-encodes its resolved [HeroImageDef];
 * falls back to an empty [HeroImageDef] when decoding fails.
 */
object HeroImageSerializer : JsonTransformingSerializer<HeroImageDef>(HeroImageDef.serializer()) {
    /**
     * The result is re-encoded with the default Json instance. On any failure the error is logged
     * and a default HeroImageDef() is encoded instead, so decoding this field does not throw.
     */
    override fun transformDeserialize(element: JsonElement): JsonElement {
        try {
            val imageResponse = JsonProvider.json.decodeFromJsonElement(ImageResponse.serializer(), element)
            val heroImageDef = imageResponse.resolveUrl()
            return Json.encodeToJsonElement(HeroImageDef.serializer(), heroImageDef)
        } catch (e: Exception) {
            val msg = "DeserializeHeroImage failed. Error: ${e.localizedMessage}"
            Logger2.log(Logger2.Tag.SERIALIZATON, msg)
            return Json.encodeToJsonElement(HeroImageDef.serializer(), HeroImageDef())
        }
    }
}
