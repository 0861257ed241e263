/*
 * Reduces a content element JSON object to only its custom video code, for a String field.
 */
package app.data

import app.utils.Logger2
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.JsonTransformingSerializer

object HeroVideoSerializer : JsonTransformingSerializer<String>(String.serializer()) {
    override fun transformDeserialize(element: JsonElement): JsonElement {
        return try {
            val customResponse = JsonProvider
                .json
                .decodeFromJsonElement(
                    ContentElement.serializer(),
                    element,
                ).custom
            // A missing custom block, config or videoCode gives an empty string, as does any
            // decoding error, which is also logged.
            val videoCode = customResponse?.config?.videoCode.orEmpty()
            JsonPrimitive(videoCode)
        } catch (e: Exception) {
            val msg = "DeserializeHeroVideo failed. Error: ${e.localizedMessage}"
            Logger2.log(Logger2.Tag.SERIALIZATON, msg)
            JsonPrimitive("")
        }
    }
}
