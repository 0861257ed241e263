// Stand-in for the content API (outbound feeds: ans/, wrap/{section}/, ans/collection/{id}/,
// articlesByUrl/, article/{slug}/), the web site's page API (web stories) and the Parse.ly most-read
// list. It answers from the stories, collections, pages and view counts in stubs/content/, and
// computes the paging, section filters and look-ups itself.
package stubs

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.net.URLDecoder

/**
 * Each host's handler reads the JSON files under stubs/content/ lazily, on the first request that
 * needs them.
 */
object ContentApi {
    private const val FEEDS = "/arc/outboundfeeds/"

    /**
     * A missing resource fails here with a NullPointerException from the !!.
     */
    private fun read(name: String): JsonElement = Json.parseToJsonElement(
        ContentApi::class.java.classLoader!!.getResource("stubs/content/$name")!!.readText()
    )

    /** Newest first, by publish_date (ISO-8601 in UTC sorts as text). */
    private val stories: List<JsonObject> by lazy {
        // Stories with no publish_date compare as null and sort last.
        read("stories.json").jsonArray.map { it.jsonObject }
            .sortedByDescending { it["publish_date"]?.jsonPrimitive?.content }
    }
    /**
     * Keyed by canonical_url. If two stories share a URL, the later one wins.
     */
    private val bySlug by lazy { stories.associateBy { it["canonical_url"]!!.jsonPrimitive.content } }
    private val collections by lazy { read("collections.json").jsonObject }
    private val pages by lazy { read("pages.json").jsonObject }
    private val views by lazy { read("views.json").jsonObject }

    fun install() {
        // Production and sandbox hosts share one handler. Paths under FEEDS are feeds, and every
        // other path goes to the page API.
        listOf("news-prod.cdn.example", "news-sandbox.cdn.example").forEach { host ->
            StubServer.register(host) { req -> if (req.path.startsWith(FEEDS)) feeds(req) else page(req) }
        }
        StubServer.register("www.news.example") { page(it) }
        StubServer.register("api.parsely.com") { mostRead(it) }
    }

    private fun feeds(req: StubServer.Request): StubServer.Response {
        // For example, "/arc/outboundfeeds/wrap/entertainment/" becomes ["wrap", "entertainment"].
        val path = req.path.removePrefix(FEEDS).trim('/').split('/')
        fun page(list: List<JsonObject>): StubServer.Response {
            val from = req.query["from"]?.toIntOrNull() ?: 0
            // With no query, the whole list is returned. from=10 over seven stories gives an empty
            // array, and a negative from or size throws in drop or take.
            val size = req.query["size"]?.toIntOrNull() ?: list.size
            return json(JsonArray(list.drop(from).take(size)))
        }
        return when {
            path == listOf("ans") -> page(stories)
            // Matches only the first segment of the primary section path.
            path.size == 2 && path[0] == "wrap" -> page(stories.filter { section(it) == path[1] })
            path.size == 3 && path[0] == "ans" && path[1] == "collection" ->
                collections[path[2]]?.let { ids -> page(ids.jsonArray.mapNotNull { bySlug[it.jsonPrimitive.content] }) }
                    ?: notFound()
            path == listOf("articlesByUrl") ->
                page(req.query["url"].orEmpty().split(',').mapNotNull { bySlug[it] })
            path.size == 2 && path[0] == "article" ->
                bySlug["/" + URLDecoder.decode(path[1], "UTF-8").trim('/') + "/"]?.let { json(it) } ?: notFound()
            else -> notFound()
        }
    }

    /** A web page's featured stories, in the shape of the page API: one "content-api-tdb" source. */
    private fun page(req: StubServer.Request): StubServer.Response {
        // Pages are keyed by the request path without its leading slash.
        val slugs = pages[req.path.trimStart('/')]?.jsonArray ?: return notFound()
        return json(buildJsonObject {
            put("featureContent", buildJsonArray {
                add(buildJsonObject {
                    put("sourceName", "content-api-tdb")
                    put("data", buildJsonArray {
                        // Keeps the page's slug order and skips slugs with no story.
                        slugs.mapNotNull { bySlug[it.jsonPrimitive.content] }.forEach { story ->
                            add(buildJsonObject { put("queryString", req.path); put("content", story) })
                        }
                    })
                })
            })
        })
    }

    /** The most-viewed story URLs, most views first, at most "limit" of them. */
    private fun mostRead(req: StubServer.Request): StubServer.Response {
        val limit = req.query["limit"]?.toIntOrNull() ?: views.size
        // Each view count must be an integer primitive, or int throws.
        val urls = views.entries.sortedByDescending { it.value.jsonPrimitive.int }.take(limit)
        return json(buildJsonObject {
            put("data", buildJsonArray { urls.forEach { add(buildJsonObject { put("url", "https://www.news-site.example" + it.key) }) } })
        })
    }

    /**
     * "/sports/baseball/" gives "sports". A story without this path gives null and matches no
     * section.
     */
    private fun section(story: JsonObject) = story["taxonomy"]?.jsonObject?.get("primary_section")
        ?.jsonObject?.get("path")?.jsonPrimitive?.content?.trim('/')?.substringBefore('/')

    private fun json(body: JsonElement) = StubServer.Response(200, body.toString())

    private fun notFound() = StubServer.Response(404, """{"error":"not found"}""")
}
