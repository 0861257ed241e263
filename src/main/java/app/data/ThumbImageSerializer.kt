/*
 * Reads an image response object and rewrites it through toImageSource as the JSON of a
 * ThumbImageDef, which the wrapped serializer then decodes. When decoding fails the error is
 * logged and a default ThumbImageDef is encoded instead, so a malformed image value does not abort
 * decoding of the surrounding object.
 */
package app.data

import app.settings.ImageResponse
import app.settings.ThumbImageDef
import app.utils.Logger
import app.utils.Logger.LogTag
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonTransformingSerializer
import kotlinx.serialization.json.decodeFromJsonElement

object ThumbImageSerializer : JsonTransformingSerializer<ThumbImageDef>(ThumbImageDef.serializer()) {
    override fun transformDeserialize(element: JsonElement): JsonElement {
        try {

            // Try to decode the entire element as ImageResponse
            val imageResponse = JsonProvider.json.decodeFromJsonElement<ImageResponse>(element)

            // Convert to ThumbImageDef
            return Json.encodeToJsonElement(ThumbImageDef.serializer(), imageResponse.toImageSource())
        } catch (e: Exception) {
            Logger.error(LogTag.SERIALIZATON, "DeserializeThumbImage failed. Error: ${e.localizedMessage}")
            // Return default empty ThumbImageDef object on error
            return Json.encodeToJsonElement(ThumbImageDef.serializer(), ThumbImageDef())
        }
    }
}
