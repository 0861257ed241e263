package stubs

import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the velsarix push SDK's servers: the config CDN (https://cdn.notifications.example)
 * answers each app's config from stubs/velsarix/apps.json, by app key; the event stream
 * (https://events.example/event-stream and /allow) keeps every event it is sent (one object or an
 * array) and answers with how many it now holds for that subscriber; GET /events?piid= lists them.
 * The app messages host (https://messages.example) answers each app's messages from
 * stubs/velsarix/messages.json.
 */
object VelsarixServer {
    const val CDN = "cdn.notifications.example"
    const val EVENTS = "events.example"
    const val MESSAGES = "messages.example"

    /** Every event received, in order, with the path it was posted to. */
    val events = CopyOnWriteArrayList<Pair<String, JSONObject>>()

    /** App keys of the config requests received, in order. */
    val configRequests = CopyOnWriteArrayList<String>()

    private val apps by lazy { JSONObject(read("apps.json")) }
    private val messages by lazy { JSONObject(read("messages.json")) }

    fun install() {
        StubServer.register(CDN, ::config)
        StubServer.register(EVENTS, ::eventStream)
        StubServer.register(MESSAGES, ::appMessages)
    }

    /** The actions received so far, in order. */
    fun actions(): List<String> = events.map { it.second.getString("action") }

    private fun config(request: StubServer.Request): StubServer.Response {
        // /domain-settings/<appKey>/native/android/config
        val parts = request.path.trim('/').split('/')
        if (parts.size != 5 || parts[0] != "domain-settings" || parts.drop(2) != listOf("native", "android", "config")) {
            return StubServer.Response(404, """{"error":"no such path"}""")
        }
        configRequests += parts[1]
        val app = apps.optJSONObject(parts[1]) ?: return StubServer.Response(404, """{"error":"unknown app key"}""")
        return StubServer.Response(200, app.toString())
    }

    private fun eventStream(request: StubServer.Request): StubServer.Response {
        val path = request.path.trimEnd('/')
        if (request.method == "GET" && path == "/events") {
            val piid = request.query["piid"]
            val list = events.filter { piid == null || it.second.optString("velsarix_unique_user_id") == piid }
            return StubServer.Response(200, JSONArray(list.map { it.second }).toString())
        }
        if (request.method != "POST" || (path != "/event-stream" && path != "/allow")) {
            return StubServer.Response(404, """{"error":"no such path"}""")
        }
        val body = request.body.trim()
        val received = if (body.startsWith("[")) JSONArray(body).let { a -> List(a.length()) { a.getJSONObject(it) } } else listOf(JSONObject(body))
        if (received.any { !it.has("action") || !it.has("event_id") }) {
            return StubServer.Response(400, """{"error":"an event needs action and event_id"}""")
        }
        received.forEach { events += path to it }
        val subscriber = received.first().optString("velsarix_unique_user_id")
        val held = events.count { it.second.optString("velsarix_unique_user_id") == subscriber }
        return StubServer.Response(202, JSONObject().put("accepted", received.size).put("held", held).toString())
    }

    private fun appMessages(request: StubServer.Request): StubServer.Response {
        if (request.path.trimEnd('/') != "/app-messages/subscriber") return StubServer.Response(404, """{"error":"no such path"}""")
        val list = messages.optJSONArray(request.query["sdk_key"] ?: "") ?: return StubServer.Response(404, """{"error":"unknown sdk key"}""")
        return StubServer.Response(200, list.toString())
    }

    private fun read(name: String): String =
        VelsarixServer::class.java.classLoader!!.getResourceAsStream("stubs/velsarix/$name")!!.readBytes().toString(Charsets.UTF_8)
}
