/*
 * Models one tracked event that carries identifiers, a JSON data map and meta. create builds an
 * event from the context's SessionStore, reading domain id, anonymous id and token from stored
 * settings. fillMissingFields can later fill any of those three that are still null from a given
 * store. addMessageData and addPromptData write schedule, reason, auto-close and prompt values
 * into data. Lists and maps are converted as a whole; other values become JSON primitives. The
 * target URL depends only on the action.
 */
package models

import android.content.Context
import android.content.SharedPreferences
import com.velsarix.android.PNHelpers
import encoding.JsonConverters.toJsonArray as listToJson
import encoding.JsonConverters.toJsonObject as mapToJson
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import app.messaging.model.EventType
import app.messaging.model.StorageKey
import app.velsarix.runtime.SessionStore

@Serializable
@SerialName("com.velsarix.android.models.PNTrackedEvent")
class TrackedEvent(
        val action: EventType,
        @SerialName("event_id")
        val eventId: String,
        val channel: String,
        val provider: String,
        @SerialName("domain_id")
        var domainId: Int?,
        @SerialName("velsarix_unique_user_id")
        var uniqueUserId: String?,
        var token: String?,
        var data: MutableMap<String, JsonElement>,
        var meta: PNTrackedEventMeta
        ) {

    // Not serialized; counts how often missing fields were filled in
    @Transient
    var callCount = 0

    /**
     * This property has no backing field, so it is recomputed from action on each read and is left
     * out of serialization.
     */
    val endpointUrl: String
        get() = if (action == EventType.TOKEN_RECEIVED) {
            "https://events.example/allow"
        } else {
            "https://events.example/event-stream"
        }

    /**
     * Nothing is written when the message or its schedules are null, or when the schedule list is
     * empty. Only the last schedule is used.
     */
    fun addMessageData(
        message: AppMessage?,
        reason: String? = null,
        autoClose: Boolean? = null
    ) {
        if (message != null && message.schedules != null) {
            message.schedules.lastOrNull()?.let {
                // Lists and maps are converted as a whole, other values become JSON primitives
                val scheduleId: Any = it.scheduleId
                // Assignment replaces any iam_schedule_id already in data. Calling this again with
                // another message overwrites the earlier value.
                data["iam_schedule_id"] = when (scheduleId) {
                    is List<*> -> listToJson(scheduleId)
                    is Map<*, *> -> mapToJson(scheduleId)
                    else -> JsonPrimitive(it.scheduleId)
                }
                // reason and auto_close are written only when a schedule was found. When they are
                // null, existing entries in data stay as they are.
                if (reason != null) {
                    val reasonValue: Any = reason
                    data["reason"] = when (reasonValue) {
                        is List<*> -> listToJson(reasonValue)
                        is Map<*, *> -> mapToJson(reasonValue)
                        else -> JsonPrimitive(reason)
                    }
                }
                if (autoClose != null) {
                    val autoCloseValue: Any = autoClose
                    data["auto_close"] = when (autoCloseValue) {
                        is List<*> -> listToJson(autoCloseValue)
                        is Map<*, *> -> mapToJson(autoCloseValue)
                        else -> JsonPrimitive(autoClose)
                    }
                }
            }
        }
    }

    /**
     * A null prompt leaves data unchanged. Otherwise prompt_id is set, replacing any previous
     * value.
     */
    fun addPromptData(prompt: Prompt?) {
        if (prompt != null) {
            val promptId: Any? = prompt.promptId
            data["prompt_id"] = when (promptId) {
                is List<*> -> listToJson(promptId)
                is Map<*, *> -> mapToJson(promptId)
                else -> JsonPrimitive(prompt.promptId)
            }
        }
    }

    /**
     * Equality covers every constructor field, including eventId, data and meta. callCount is not
     * compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TrackedEvent) return false
        if (action != other.action) return false
        if (eventId != other.eventId) return false
        if (channel != other.channel) return false
        if (provider != other.provider) return false
        if (domainId != other.domainId) return false
        if (uniqueUserId != other.uniqueUserId) return false
        if (token != other.token) return false
        if (data != other.data) return false
        if (meta != other.meta) return false

        return true
    }

    // Hash over the identifying fields and the data sorted by key
    override fun hashCode(): Int {
        // The hash uses fewer fields than equals, so equal events still hash alike. Sorting the
        // entries by key makes the data part independent of map iteration order. Null domainId and
        // token map to fixed placeholder strings.
        return mapOf(
            "a" to action.name,
            "di" to (domainId?.toString() ?: "unknown"),
            "piid" to uniqueUserId,
            "t" to (token ?: "none"),
            "d" to data.entries.sortedWith(EntryKeyComparator<JsonElement>()).joinToString()
        ).hashCode()
    }

    /**
     * Only fields that are still null get filled, so values set by create or by the caller are
     * kept. With a null store the nulls remain.
     */
    fun fillMissingFields(settings: SessionStore?, context: Context) {
        // The counter is incremented on every call, whether or not any field actually gets filled.
        callCount++
        if (domainId == null) {
            domainId = if (settings != null) {
                val key = StorageKey.DOMAIN_ID.key
                val prefs: SharedPreferences = settings.storage.preferences
                // contains is checked first because getInt needs a default. Without the check, a
                // missing key would be read as 0 instead of null.
                if (prefs.contains(key)) prefs.getInt(key, 0) else null
            } else {
                null
            }
        }
        if (uniqueUserId == null) {
            uniqueUserId = settings?.anonymousId
        }
        if (token == null) {
            token = settings?.token
        }
    }

    override fun toString(): String {
        return "PNTrackedEvent(action=$action, eventId=$eventId, channel=$channel, provider=$provider, domainId=$domainId, uniqueUserId=$uniqueUserId, token=$token, data=$data, meta=$meta)"
    }

    companion object {

        /**
         * JvmOverloads produces Java overloads for the defaulted data and meta parameters, and
         * JvmStatic exposes create as a static method.
         */
        @JvmStatic
        @JvmOverloads
        fun create(context: Context, action: EventType, data: MutableMap<String, JsonElement> = mutableMapOf(), meta: PNTrackedEventMeta = PNTrackedEventMeta.createDefault()): TrackedEvent {
            // The store read here supplies the domain id, anonymous id and token at creation time.
            // Each event gets a new random eventId.
            val settings = SessionStore.getInstance(context)
            // channel and provider are fixed for every event this factory builds.
            return TrackedEvent(
                action = action,
                eventId = PNHelpers.randomString(),
                channel = "NATIVE_ANDROID",
                provider = "FCM",
                domainId = StorageKey.DOMAIN_ID.key.let { key ->
                    val prefs: SharedPreferences = settings.storage.preferences
                    // As in fillMissingFields, an absent key yields null rather than the default
                    // 0.
                    if (prefs.contains(key)) prefs.getInt(key, 0) else null
                },
                uniqueUserId = settings.anonymousId,
                token = settings.token,
                data = data,
                meta = meta
            )
        }
    }
}
