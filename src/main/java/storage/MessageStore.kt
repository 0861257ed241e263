/*
 * Records in-app message views in one LocalStorage. markSeen stores the current time in epoch
 * seconds under the message's key, then recordView appends the current epoch millis to that
 * message's list in a JSON map. viewCountMap reads that map back, and viewCounts reads a separate
 * id-to-count map. Missing keys read as null or an empty map.
 */
package storage

import ad.bridge.LocalStorage
import app.velsarix.runtime.SdkLogging
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import java.time.Instant
import java.util.Date

/**
 * What in-app messages have been seen, kept in one storage: the last-seen time of each message
 * (epoch seconds, "am_last_seen_<id>"), its view times (epoch millis, "am_view_count_map") and its
 * view counts ("am_view_count").
 */
class MessageStore(@JvmField val storage: LocalStorage) {
    @JvmField
    val preferences: LocalStorage = storage

    private val viewTimesSerializer = MapSerializer(Int.serializer(), ListSerializer(Long.serializer()))

    fun lastSeen(messageId: Int): Date? {
        val key = "am_last_seen_$messageId"
        val prefs = storage.preferences
        // Only whole seconds are stored, so a view at 100.9 s reads back as a Date of 100000 ms.
        return if (prefs.contains(key)) Date(Instant.ofEpochSecond(prefs.getLong(key, 0L)).toEpochMilli()) else null
    }

    fun markSeen(messageId: Int) {
        storage.put(Instant.now().epochSecond, "am_last_seen_$messageId")
        recordView(messageId)
    }

    /**
     * Unlike viewCounts, this read does not catch a decode error, so malformed stored JSON throws.
     */
    fun viewCountMap(): Map<Int, List<Long>> =
        storage.getString("am_view_count_map")?.let { Json.decodeFromString(viewTimesSerializer, it) } ?: emptyMap()

    fun recordView(messageId: Int) {
        val map = viewCountMap().toMutableMap()
        // A message with no entry starts from an empty list, so the first view of message 7 stores
        // 7 → [now], and each later view appends another time.
        map[messageId] = (map[messageId].orEmpty()) + Date().time
        storage.put(Json.encodeToString(viewTimesSerializer, map), "am_view_count_map")
    }

    fun viewCounts(): HashMap<Int, Int> {
        val stored = storage.getString("am_view_count") ?: return HashMap()
        // Corrupt stored JSON is logged and yields an empty map instead of an exception.
        return try {
            HashMap(Json.decodeFromString(MapSerializer(Int.serializer(), Int.serializer()), stored))
        } catch (error: Throwable) {
            SdkLogging.logger.error("[MessageStore] Unable to parse stored AppMessage viewed occurrences: $error")
            HashMap()
        }
    }
}
