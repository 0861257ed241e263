/*
 * Collapses a JSON array of tag objects into one comma-separated string of their text values,
 * which the String serializer then reads.
 */
package app.data

import app.utils.Logger
import app.utils.Logger.LogTag
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.JsonTransformingSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

object TagNamesSerializer : JsonTransformingSerializer<String>(String.serializer()) {
    override fun transformDeserialize(element: JsonElement): JsonElement {
        try {
            val tagJsonArray = JsonProvider.json.decodeFromJsonElement(ListSerializer(Tag.serializer()), element)
            // Tags without text are dropped, so texts a, null, b give a,b; an empty array gives an
            // empty string.
            val names = tagJsonArray.mapNotNull { it.text }
            return JsonPrimitive(names.joinToString(","))
        } catch (e: Exception) {
            Logger.error(LogTag.SERIALIZATON, "DeserializeTagNames failed. Error: ${e.localizedMessage}")
            return JsonPrimitive("")
        }
    }
}
