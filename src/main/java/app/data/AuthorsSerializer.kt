/*
 * Turns an authors JSON object into one comma-separated string of names; any decoding error is
 * logged and yields an empty string.
 */
package app.data

import app.utils.Logger2
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.JsonTransformingSerializer

object AuthorsSerializer : JsonTransformingSerializer<String>(String.serializer()) {
    override fun transformDeserialize(element: JsonElement): JsonElement {
        try {
            val authorsResponse = JsonProvider
                .json
                .decodeFromJsonElement(AuthorsResponse.serializer(), element)
            // Entries whose role lowercases to "editor" are dropped, while a missing role keeps
            // the entry, and nameless entries are skipped. Authors A (writer) and B (Editor) yield
            // "A".
            val names = authorsResponse.by
                .filter { it.addProps?.original?.role?.lowercase() != "editor" }
                .mapNotNull { it.name }
            return JsonPrimitive(names.joinToString(", "))
        } catch (e: Exception) {
            val msg = "DeserializeAuthors failed. Error: ${e.localizedMessage}"
            Logger2.log(Logger2.Tag.SERIALIZATON, msg)
            return JsonPrimitive("")
        }
    }
}
