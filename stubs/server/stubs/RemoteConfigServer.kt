// Stand-in for the Firebase Remote Config server. It holds a template (key -> value), first read from
// stubs/remoteconfig/config.json, where a JSON object or array value is served as its JSON text.
// A fetch (POST .../namespaces/firebase:fetch) answers UPDATE with every entry and the template's
// version, or NO_CHANGE when the client already has that version. A PUT of a JSON object to
// .../remoteConfig stores its entries and makes a new version, as publishing a template does.
package stubs

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

object RemoteConfigServer {
    private val template = mutableMapOf<String, String>()
    private var version = 0

    private fun text(value: kotlinx.serialization.json.JsonElement) =
        if (value is JsonPrimitive && value.isString) value.content else value.toString()

    @Synchronized
    fun publish(values: Map<String, String>) {
        template.putAll(values)
        version++
    }

    fun install() {
        if (version == 0) {
            val file = RemoteConfigServer::class.java.classLoader!!.getResource("stubs/remoteconfig/config.json")!!.readText()
            publish(Json.parseToJsonElement(file).jsonObject.mapValues { text(it.value) })
        }
        StubServer.register("firebaseremoteconfig.googleapis.com") { req ->
            synchronized(this) {
                when {
                    req.method == "POST" && req.path.endsWith(":fetch") -> {
                        val known = runCatching { Json.parseToJsonElement(req.body).jsonObject["templateVersion"]?.jsonPrimitive?.content }.getOrNull()
                        val body = if (known == version.toString()) buildJsonObject { put("state", "NO_CHANGE") }
                        else buildJsonObject {
                            put("state", "UPDATE")
                            put("templateVersion", version.toString())
                            put("entries", JsonObject(template.mapValues { JsonPrimitive(it.value) }))
                        }
                        StubServer.Response(200, body.toString())
                    }
                    req.method == "PUT" && req.path.endsWith("/remoteConfig") -> {
                        publish(Json.parseToJsonElement(req.body).jsonObject.mapValues { text(it.value) })
                        StubServer.Response(200, buildJsonObject { put("templateVersion", version.toString()) }.toString())
                    }
                    else -> StubServer.Response(404, """{"error":"unknown request ${req.method} ${req.path}"}""")
                }
            }
        }
    }
}
