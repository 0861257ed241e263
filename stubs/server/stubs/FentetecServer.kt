package stubs

import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for the fentetec push SDK's device API (https://devices.carnivalmobile.com): it
 * registers devices, stores and returns them, merges updates into them, keeps the session and
 * custom events uploaded for each, and keeps each device's message stream: a new device gets the
 * messages of data/fentetec/messages.json, unread; the stand-in answers the in-app message and
 * unread count from them, marks messages read one by one, in a batch or through a link message's
 * link (links/{messageId}), and serves each message's page (messages/{id}/html, its title and text)
 * to the user of the Basic auth the device registered with. forget() drops a device, so the SDK's
 * next fetch of it gets a 404.
 */
object FentetecServer {
    const val HOST = "devices.carnivalmobile.com"

    /** Devices by id, as the SDK sent them plus their "id". */
    val devices = ConcurrentHashMap<String, JSONObject>()

    /** Uploaded "events" and "custom_events" by device id. */
    val sessionEvents = ConcurrentHashMap<String, MutableList<JSONObject>>()
    val customEvents = ConcurrentHashMap<String, MutableList<JSONObject>>()

    /** Messages of each device's stream, by device id. */
    val messages = ConcurrentHashMap<String, MutableList<JSONObject>>()

    /** The Basic auth user each device registered with, by device id. */
    private val authUsers = ConcurrentHashMap<String, String>()

    fun install() {
        StubServer.register(HOST, ::handle)
    }

    fun forget(deviceId: String) {
        devices.remove(deviceId)
    }

    private val seedMessages: JSONArray by lazy {
        JSONArray(FentetecServer::class.java.classLoader!!.getResource("stubs/fentetec/messages.json")!!.readText())
    }

    private fun handle(request: StubServer.Request): StubServer.Response {
        val path = request.path.trim('/').split('/')
        if (path[0] == "links" && path.size == 2) {
            messages.values.forEach { stream -> stream.filter { it.optString("id") == path[1] }.forEach { it.put("is_read", true) } }
            return StubServer.Response(200, JSONObject().put("message_id", path[1]).toString())
        }
        if (path[0] != "devices") return notFound()
        if (path.size == 1 && request.method == "POST") {
            val device = JSONObject(request.body).getJSONObject("device")
            val id = UUID.randomUUID().toString()
            device.put("id", id)
            devices[id] = device
            authUsers[id] = basicUser(request)
            messages[id] = java.util.Collections.synchronizedList(
                (0 until seedMessages.length()).map { JSONObject(seedMessages.getJSONObject(it).toString()).put("is_read", false) })
            return deviceResponse(device)
        }
        val id = path.getOrNull(1) ?: return notFound()
        val device = devices[id] ?: return notFound()
        return when {
            path.size == 2 && request.method == "GET" -> deviceResponse(device)
            path.size == 2 && request.method == "PUT" -> synchronized(device) {
                val update = JSONObject(request.body).getJSONObject("device")
                for (key in update.keys()) device.put(key, update.get(key))
                deviceResponse(device)
            }
            path.size == 3 && path[2] == "sessions" && request.method == "POST" -> {
                val session = JSONObject(request.body).getJSONObject("session")
                keep(sessionEvents, id, session.optJSONArray("events"))
                keep(customEvents, id, session.optJSONArray("custom_events"))
                StubServer.Response(200, "{}")
            }
            path.size == 3 && path[2] == "in_app_message" -> {
                val held = messages[id].orEmpty()
                val unread = held.filter { !it.optBoolean("is_read") }
                val json = JSONObject().put("unread_count", unread.size).put("message", unread.firstOrNull() ?: JSONObject.NULL)
                StubServer.Response(200, json.toString())
            }
            path.size == 4 && path[2] == "messages" && path[3] == "read" && request.method == "POST" -> {
                val ids = JSONObject(request.body).optJSONArray("message_ids") ?: JSONArray()
                val read = (0 until ids.length()).map { ids.getString(it) }.toSet()
                messages[id].orEmpty().filter { it.optString("id") in read }.forEach { it.put("is_read", true) }
                unreadCount(id)
            }
            path.size == 5 && path[2] == "messages" && path[4] == "read" && request.method == "POST" -> {
                val message = messages[id].orEmpty().firstOrNull { it.optString("id") == path[3] } ?: return notFound()
                message.put("is_read", true)
                unreadCount(id)
            }
            path.size == 5 && path[2] == "messages" && path[4] == "html" -> {
                val user = basicUser(request)
                if (user.isEmpty() || user != authUsers[id]) {
                    return StubServer.Response(401, "", "text/html", mapOf("WWW-Authenticate" to "Basic realm=\"$HOST\""))
                }
                val message = messages[id].orEmpty().firstOrNull { it.optString("id") == path[3] } ?: return notFound()
                val title = html(message.optString("title"))
                StubServer.Response(200, "<html><head><title>$title</title></head><body><h1>$title</h1><p>${html(message.optString("text"))}</p></body></html>", "text/html")
            }
            path.size == 4 && path[2] == "messages" -> {
                val message = messages[id].orEmpty().firstOrNull { it.optString("id") == path[3] } ?: return notFound()
                StubServer.Response(200, JSONObject().put("message", message).toString())
            }
            else -> notFound()
        }
    }

    private fun unreadCount(id: String) =
        StubServer.Response(200, JSONObject().put("unread_count", messages[id].orEmpty().count { !it.optBoolean("is_read") }).toString())

    private fun keep(store: ConcurrentHashMap<String, MutableList<JSONObject>>, id: String, events: JSONArray?) {
        if (events == null) return
        val list = store.getOrPut(id) { java.util.Collections.synchronizedList(mutableListOf()) }
        for (i in 0 until events.length()) list += events.getJSONObject(i)
    }

    private fun basicUser(request: StubServer.Request): String =
        request.headers["authorization"]?.removePrefix("Basic ")?.let { String(java.util.Base64.getDecoder().decode(it)).substringBefore(':') }.orEmpty()

    private fun html(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

    private fun deviceResponse(device: JSONObject) = StubServer.Response(200, JSONObject().put("device", device).toString())

    private fun notFound() = StubServer.Response(404, """{"error":"not found"}""")
}
