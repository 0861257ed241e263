// Stand-in for Piano, the sign-in and access service: its ID pages (host id.piano.example), its REST
// API and the paywall templates (api.piano.example/templates/). A plain stand-in: it holds the users
// of stubs/piano/users.json and the terms of stubs/piano/terms.json. Its login and register pages
// sign a user in with email and password and send the browser back to the app's redirect URL with a
// one-time code; POST oauth/token trades the code for an unsigned token (a JWT whose payload holds
// the user's uid and email). The access list answers the resources the user holds; a registration
// term grants its resource; a purchase upload is refused, as no store can vouch for it here. The REST
// paths start with "/api/", so under ServerOverride they arrive as host "api".
package stubs

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Base64
import java.util.UUID

object PianoServer {
    class User(val uid: String, val email: String, val password: String, val resources: MutableSet<String>)

    private val users = mutableListOf<User>()
    private val terms = mutableMapOf<String, Pair<String, String>>() // term id -> (type, resource id)
    private val codes = mutableMapOf<String, User>()
    private val tokens = mutableMapOf<String, User>()

    private fun data(name: String) = PianoServer::class.java.classLoader!!.getResource("stubs/piano/$name")?.readText()

    /** Gives a user a resource, as a purchase that Piano has verified would; only tests call it. */
    @Synchronized
    fun grant(email: String, rid: String) {
        users.first { it.email == email }.resources += rid
    }

    fun install() {
        synchronized(this) {
            if (users.isEmpty()) {
                Json.parseToJsonElement(data("users.json")!!).jsonArray.map { it.jsonObject }.forEach { u ->
                    users += User(u["uid"]!!.jsonPrimitive.content, u["email"]!!.jsonPrimitive.content, u["password"]!!.jsonPrimitive.content,
                        u["resources"]!!.jsonArray.map { it.jsonPrimitive.content }.toMutableSet())
                }
                Json.parseToJsonElement(data("terms.json")!!).jsonObject.forEach { (id, t) ->
                    terms[id] = t.jsonObject["type"]!!.jsonPrimitive.content to t.jsonObject["rid"]!!.jsonPrimitive.content
                }
            }
        }
        StubServer.register("id.piano.example") { req -> synchronized(this) { id(req) } }
        StubServer.register("api") { req -> synchronized(this) { api(req) } }
        StubServer.register("api.piano.example") { req ->
            val page = req.path.removePrefix("/templates/").takeIf { req.path.startsWith("/templates/") }?.let { data("templates/$it.html") }
            if (page == null) StubServer.Response(404, "no template ${req.path}", "text/html")
            else StubServer.Response(200, page.replace("{{theme}}", req.query["theme"] ?: "light"), "text/html")
        }
    }

    private fun form(body: String) = body.split('&').filter { '=' in it }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    private fun page(name: String, redirect: String, error: String = "") = StubServer.Response(200,
        data("$name.html")!!.replace("{{redirect_uri}}", redirect).replace("{{error}}", error), "text/html")

    private fun id(req: StubServer.Request): StubServer.Response {
        val name = req.path.trim('/')
        if (req.method == "GET" && (name == "login" || name == "register")) return page(name, req.query["redirect_uri"].orEmpty())
        if (req.method == "POST" && req.path == "/oauth/token") {
            val user = codes.remove(form(req.body)["code"]) ?: return StubServer.Response(400, """{"error":"invalid_grant"}""")
            val payload = buildJsonObject { put("sub", user.uid); put("email", user.email) }.toString()
            val b64 = Base64.getUrlEncoder().withoutPadding()
            val token = b64.encodeToString("""{"alg":"none"}""".toByteArray()) + "." + b64.encodeToString(payload.toByteArray()) + "."
            tokens[token] = user
            return StubServer.Response(200, buildJsonObject {
                putJsonObject("data") { put("access_token", token); put("token_type", "Bearer"); put("refresh_token", UUID.randomUUID().toString()); put("expires_in", 3600) }
            }.toString())
        }
        if (req.method == "POST" && (name == "login" || name == "register")) {
            val fields = form(req.body)
            val email = fields["email"].orEmpty()
            val redirect = fields["redirect_uri"].orEmpty()
            val found = users.firstOrNull { it.email.equals(email, ignoreCase = true) }
            val user = if (name == "login") found?.takeIf { it.password == fields["password"] }
                else if (found == null && email.isNotBlank() && !fields["password"].isNullOrEmpty())
                    User("PNI" + (users.size + 1).toString().padStart(4, '0'), email, fields["password"]!!, mutableSetOf()).also { users += it }
                else null
            if (user == null) return page(name, redirect, if (name == "login") "Wrong email or password." else "That email cannot be registered.")
            val code = UUID.randomUUID().toString()
            codes[code] = user
            val target = redirect + (if ('?' in redirect) "&" else "?") + "code=" + URLEncoder.encode(code, "UTF-8")
            return StubServer.Response(302, "", "text/html", mapOf("Location" to target))
        }
        return StubServer.Response(404, """{"error":"unknown request ${req.method} ${req.path}"}""")
    }

    private fun access(rid: String) = buildJsonObject { put("granted", true); putJsonObject("resource") { put("rid", rid) } }

    private fun api(req: StubServer.Request): StubServer.Response = when {
        req.path == "/v3/publisher/user/access/list" -> {
            val user = users.firstOrNull { it.uid == req.query["uid"] }
            StubServer.Response(200, if (user == null) """{"code":2004,"message":"User not found"}"""
                else buildJsonObject { put("code", 0); put("accesses", JsonArray(user.resources.map(::access))) }.toString())
        }
        req.path == "/v3/conversion/registration/create/" -> {
            val user = tokens[req.query["user_token"]]
            val term = terms[req.query["term_id"]]
            when {
                user == null -> StubServer.Response(200, """{"code":401,"message":"Invalid user token"}""")
                term == null || term.first != "registration" -> StubServer.Response(200, """{"code":404,"message":"Registration term not found"}""")
                else -> {
                    user.resources += term.second
                    StubServer.Response(200, buildJsonObject { put("code", 0); putJsonObject("conversion") { put("user_access", access(term.second)) } }.toString())
                }
            }
        }
        req.path == "/v3/publisher/conversion/external/create" ->
            StubServer.Response(200, """{"code":400,"message":"The purchase could not be verified"}""")
        else -> StubServer.Response(404, """{"error":"unknown request ${req.method} ${req.path}"}""")
    }
}
