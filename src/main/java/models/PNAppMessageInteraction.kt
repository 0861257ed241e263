/*
 * Models one user interaction with an in-app message. create reads the optional iam_action object
 * from the event JSON to choose the event and action types, and copies the message id and first
 * schedule id from the AppMessage. The raw JSON is kept whole as data. landingURL is pulled from
 * data once, at construction, through the private getProperty path lookup. Equality, hashing and
 * toString are written by hand over the five constructor properties; landingURL is left out of
 * them because it is derived from data.
 */
package models

import app.messaging.model.InAppEventType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.decodeFromJsonElement

@Serializable
class PNAppMessageInteraction(
    @SerialName("")
    val id: InAppEventType,
    val type: IamActionType,
    val appMessageId: Int,
    val appMessageScheduleId: Long,
    @SerialName("raw")
    val data: JsonObject,
) {
    /**
     * Null when iam_action is missing or not an object, or when its landing_url is absent or does
     * not decode as a String.
     */
    val landingURL: String? = data.getProperty<String?>("iam_action.landing_url")

    companion object {
        fun create(data: JsonObject, appMessage: AppMessage): PNAppMessageInteraction =
            when (val action = data["iam_action"] as? JsonObject) {
                // Only the first schedule counts; a message with no schedules gets schedule id 0.
                null -> PNAppMessageInteraction(
                    id = InAppEventType.NONE,
                    type = IamActionType.NONE,
                    appMessageId = appMessage.messageId,
                    appMessageScheduleId = appMessage.schedules.firstOrNull()?.scheduleId ?: 0L,
                    data = data,
                )
                else -> {
                    // If the type value is absent, is not a primitive or is unrecognized,
                    // fromValue maps it to IamActionType.NONE.
                    PNAppMessageInteraction(
                        id = InAppEventType.fromValue((action[""] as? JsonPrimitive)?.contentOrNull),
                        type = IamActionType.fromValue((action["type"] as? JsonPrimitive)?.contentOrNull),
                        appMessageId = appMessage.messageId,
                        appMessageScheduleId = appMessage.schedules.firstOrNull()?.scheduleId ?: 0L,
                        data = data,
                    )
                }
            }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PNAppMessageInteraction) return false

        if (id != other.id) return false
        if (type != other.type) return false
        if (appMessageId != other.appMessageId) return false
        if (appMessageScheduleId != other.appMessageScheduleId) return false
        // JsonObject compares by content, so two interactions parsed from identical JSON are
        // equal.
        if (data != other.data) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + appMessageId
        result = 31 * result + appMessageScheduleId.hashCode()
        result = 31 * result + data.hashCode()
        return result
    }

    override fun toString(): String {
        return "PNAppMessageInteraction(" +
                "id=$id, " +
                "type=$type, " +
                "appMessageId=$appMessageId, " +
                "appMessageScheduleId=$appMessageScheduleId, " +
                "data=$data)"
    }
}

/**
 * Follows a dot-separated key path through nested objects and decodes the value at its end;
 * null when the path leaves the objects or the value can't be decoded.
 */
private inline fun <reified T> JsonObject.getProperty(path: String): T? {
    // A blank path returns null without any lookup.
    if (path.isBlank()) return null
    // For example, "iam_action.landing_url" becomes ["iam_action", "landing_url"]. The loop steps
    // into this["iam_action"] and then decodes its "landing_url" entry.
    val keys = path.split('.').toMutableList()
    var element: Any? = this
    var key = keys.removeFirstOrNull()
    while (key != null) {
        // If the current element is not an object, including null for a missing key, the loop ends
        // and the function returns null.
        val obj = element as? JsonObject ?: break
        if (keys.isEmpty()) {
            return try {
                // A missing last key makes obj[key] null, so the cast throws. The catch turns that
                // into null, as it does for a value that does not decode to T.
                Json.decodeFromJsonElement<T>(obj[key] as JsonElement)
            } catch (e: Throwable) {
                null
            }
        }
        element = obj[key]
        key = keys.removeFirstOrNull()
    }
    return null
}
