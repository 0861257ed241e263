/*
 * Copies a device JSON payload into a DeviceStore. buildDevice reads the "device" object and first
 * replaces the store's custom attributes through loadCustomAttributes. That method routes each
 * entry by its declared type to parseDateAttribute or parseAttribute. buildDevice then restores
 * the device record and sets the user, token, GeoIP and wrapper fields. The shared attribute map
 * is touched only while holding its own lock.
 */
package app.bridge

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.Date

class DeviceJsonParser {

    private fun parseAttribute(value: Any?, type: String, attr: JSONObject): PayloadSource {
        // isNull is true for a missing key and for JSON null alike.
        if(attr.isNull("value")){
            return TypedJsonValue(type, null, 1)
        }
        // Arrays are copied into a plain list, and each element keeps its raw org.json type; list
        // payloads get flag 0, while scalars and nulls get 1.
        return if(value is JSONArray) {
            val list = ArrayList<Any?>()
            for (i in 0 until value.length()) {
                list.add(value.get(i))
            }
            TypedJsonValue(type, list, 0)
        } else {
            return TypedJsonValue(type, value, 1)
        }
    }

    private fun parseDateAttribute(attr: JSONObject, rawDate: Any?): PayloadSource {
        if (attr.isNull("value")) return DateValue(null)
        return if (rawDate is JSONArray) {
            val dates = ArrayList<Date>()
            for (i in 0 until rawDate.length()) {
                val timestamp = rawDate.getLong(i)
                // Values are seconds scaled to the milliseconds that Date expects, so 90 becomes
                // Date(90000).
                dates.add(Date(timestamp * 1000))
            }
            TypedJsonValue("date", dates, 0)
        } else {
            val timestamp = attr.getLong("value")
            DateValue(Date(timestamp * 1000))
        }
    }

    private fun loadCustomAttributes(store: DeviceStore, customAttrs: JSONObject?) {
        // Old payloads are reset and the map is emptied first, so a payload with no custom object
        // leaves the store with no attributes.
        synchronized(store.attributes) {
            for (payload in store.attributes.values) {
                payload?.reset()
            }
            store.attributes.clear()
        }

        if (customAttrs == null) return

        val iter = customAttrs.keys()
        while (iter.hasNext()) {
            val key = iter.next()

            try {
                val attr = customAttrs.getJSONObject(key)
                val type = attr.getString("type")
                // get throws for an absent key, so an entry without a value is logged and skipped.
                val rawValue = attr.get("value")
                // Unknown types are still stored under their key, with a null payload.
                val value = if (type !in DevicePayload.TYPE_NAMES) {
                    null
                } else if ("date" == type) {
                    parseDateAttribute(attr, rawValue)
                } else {
                    parseAttribute(rawValue, type, attr)
                }

                synchronized(store.attributes) {
                    store.attributes.put(key, value)
                }
            } catch (e: Exception) {
                ApiClient.get().logger.log(
                    "FentetecMobile",
                    "Failed to load custom device attribute $key: ${e.localizedMessage}"
                )
            }
        }
    }

    suspend fun buildDevice(store: DeviceStore, json: JSONObject): DeviceStore {
        try {
            val deviceJson = json.getJSONObject("device")
            val customAttrs = deviceJson.optJSONObject("custom")
            // Attributes load before the required id is read, so a payload that lacks an id still
            // replaces them while the later fields keep their old values.
            loadCustomAttributes(store, customAttrs)

            val deviceId = deviceJson.getString("id")
            store.restoreDevice(deviceId)

            val userId = if(deviceJson.isNull("user_id")) null else deviceJson.getString("user_id")
            store.userId.set(userId)

            val userEmail = if(deviceJson.isNull("user_email")) null else deviceJson.getString("user_email")
            store.userEmail.set(userEmail)

            // An absent token key leaves the saved token alone, while an explicit null saves null.
            if(deviceJson.has("token")) {
                val token = if(deviceJson.isNull("token")) null else deviceJson.getString("token")
                DeviceStore.saveToken(token)
            }

            // Missing keys give false and an empty string.
            val geoIpDisabled = deviceJson.optBoolean("disabled_geoip_tracking")
            store.geoipDisabled.set(geoIpDisabled)

            val wrapperName = deviceJson.optString("wrapper_name")
            val wrapperVersion = deviceJson.optString("wrapper_version")
            store.wrapperName.set(wrapperName)
            store.wrapperVersion.set(wrapperVersion)

        }catch (e: JSONException) {
            ApiClient.get().logger.log(
                "FentetecMobile",
                "Failed to build device from JSON: $e"
            )
        }
        return store
    }
}
