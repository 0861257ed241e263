package app.data

import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.JsonTransformingSerializer

/**
 * Reads any JSON element as a string: an object becomes the JSON text of its entries
 * without "additional_properties", anything else its own string form.
 */
internal object AdditionalPropertiesStripper :
    JsonTransformingSerializer<String>(String.serializer()) {
    /**
     * Applies only when reading. Writing passes the string through unchanged.
     */
    override fun transformDeserialize(element: JsonElement): JsonElement {
        if (element is JsonObject) {
            // The result is JSON text: {"a":1,"additional_properties":{}} becomes {"a":1}.
            val entries = element.entries.filter { it.key != "additional_properties" }.associate { it.key to it.value }
            return JsonPrimitive(JsonObject(entries).toString())
        }
        // A JSON string keeps its quotes here, so "abc" arrives as the text with quote marks
        // included.
        return JsonPrimitive(element.toString())
    }
}
