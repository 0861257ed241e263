/*
 * Parses the iam_internal object of a message event into a window event source and a payload map.
 * parse returns null when iam_internal is not an object or when its payload is not a map.
 * Equality, hashing and toString cover source, payload and data.
 */
package models

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

class PNAppMessageInternalResponse(
    val source: WindowEventType,
    val payload: Map<String, Any?>,
    val data: JsonObject,
) {
    companion object {
        fun parse(data: JsonObject): PNAppMessageInternalResponse? {
            val response =
                when (val internal = data["iam_internal"]) {
                    is JsonObject -> {
                        val s = internal["source"] as? JsonPrimitive
                        // A missing, non-primitive or null source becomes UNKNOWN and does not
                        // fail the parse.
                        val source = s?.contentOrNull?.let { WindowEventType.fromValue(it) } ?: WindowEventType.UNKNOWN
                        // A JSON object payload is a Map, so this unchecked cast passes. Any other
                        // payload makes the whole parse return null.
                        val payload = internal["payload"] as? Map<String, Any> ?: return null

                        // data holds the iam_internal object itself, not the whole event that was
                        // passed in.
                        PNAppMessageInternalResponse(source, payload, internal)
                    }
                    else -> null
                }

            return response
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PNAppMessageInternalResponse) return false

        if (source != other.source) return false
        if (payload != other.payload) return false
        if (data != other.data) return false

        return true
    }

    override fun hashCode(): Int {
        var result = source.hashCode()
        result = 31 * result + payload.hashCode()
        result = 31 * result + data.hashCode()
        return result
    }

    override fun toString(): String {
        return "PNAppMessageInternalResponse(source=$source, payload=$payload, data=$data)"
    }
}
