/*
 * Turns a typed value into a JSON object with "value" and "type" keys. When kind is 0 the value is
 * a list; any other kind writes the value as it is. reset clears the value, so later payloads
 * carry JSON null.
 */
package app.bridge

import java.util.Date
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class TypedJsonValue(
    val type: String,
    var value: Any?,
    val kind: Int,
) : PayloadSource {

    @Throws(JSONException::class)
    override fun toJsonPayload(): JSONObject {
        return when (kind) {
            // kind 0 holds a list; dates are written as epoch seconds
            0 -> {
                JSONObject().apply {
                    // A non-null value that is not an ArrayList throws ClassCastException here.
                    val list = value as ArrayList<*>?

                    if (list == null) {
                        put("value", JSONObject.NULL)
                    } else {
                        when (type) {
                            "date" -> {
                                val dateArray = JSONArray()
                                for (item in list) {
                                    if (item is Date) {
                                        // Integer division drops the milliseconds, so 1500 ms
                                        // becomes 1. Items that are not Dates are left out.
                                        dateArray.put(item.time / 1000)
                                    }
                                }
                                put("value", dateArray)
                            }

                            else -> {
                                put("value", JSONArray(list))
                            }
                        }
                    }
                    put("type", type)
                }
            }
            else -> {
                JSONObject().apply {
                    // Null is written as JSONObject.NULL so the "value" key stays present.
                    put("value", value ?: JSONObject.NULL)
                    put("type", type)
                }
            }
        }
    }

    override fun reset() {
        value = null
    }
}
