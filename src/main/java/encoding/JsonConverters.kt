/*
 * Builds kotlinx.serialization JSON trees from plain values: toJsonElement dispatches on each
 * value's type and recurses through lists and maps.
 */
package encoding

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** Turns plain lists, maps and primitives into JSON elements. */
object JsonConverters {
    /**
     * Decoding with this instance skips JSON keys the target class does not declare instead of
     * failing.
     */
    @JvmField
    val json: Json = Json { ignoreUnknownKeys = true }

    @JvmStatic
    fun toJsonArray(list: List<*>): JsonArray = JsonArray(list.map { toJsonElement(it) })

    /**
     * Keys go through toString, so a key of 1 becomes "1", and two keys with the same text keep
     * the later entry.
     */
    @JvmStatic
    fun toJsonObject(map: Map<*, *>): JsonObject = JsonObject(map.entries.associate { it.key.toString() to toJsonElement(it.value) })

    @JvmStatic
    fun toJsonElement(value: Any?): JsonElement = when (value) {
        // Existing JSON elements pass through unchanged, and any unlisted type, such as a Date,
        // becomes its toString text as a JSON string.
        null -> JsonNull
        is JsonElement -> value
        is String -> JsonPrimitive(value)
        is Number -> JsonPrimitive(value)
        is Boolean -> JsonPrimitive(value)
        is List<*> -> toJsonArray(value)
        is Map<*, *> -> toJsonObject(value)
        else -> JsonPrimitive(value.toString())
    }
}
