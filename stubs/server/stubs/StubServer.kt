package stubs

import app.settings.ServerOverride
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for the servers the app and its SDKs call (none answers on this machine). One HTTP
 * server on 127.0.0.1; ServerOverride sends "https://host/path" to "<this server>/host/path", and
 * the stand-in registered for that host answers. Started by the tests and the start command.
 */
object StubServer {
    class Request(
        val method: String,
        val path: String,
        val query: Map<String, String>,
        val headers: Map<String, String>,
        val body: String,
    )

    class Response(val status: Int, val body: String, val contentType: String = "application/json", val headers: Map<String, String> = emptyMap())

    private val hosts = ConcurrentHashMap<String, (Request) -> Response>()
    private var server: HttpServer? = null

    /** Every request received, host first, in order: stand-ins and tests read what was sent. */
    val received = java.util.Collections.synchronizedList(mutableListOf<Pair<String, Request>>())

    fun register(host: String, handler: (Request) -> Response) {
        hosts[host] = handler
    }

    /** Starts once and points ServerOverride at this server; returns its base URL. */
    @Synchronized
    fun start(): String {
        val running = server ?: HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).also { http ->
            http.createContext("/") { exchange ->
                val parts = exchange.requestURI.rawPath.trimStart('/').split('/', limit = 2)
                val host = parts[0]
                val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }
                    .associate { decode(it.substringBefore('=')) to decode(it.substringAfter('=', "")) }
                val request = Request(
                    exchange.requestMethod,
                    "/" + parts.getOrElse(1) { "" },
                    query,
                    exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.joinToString(",") },
                    exchange.requestBody.use { body ->
                        val gzipped = exchange.requestHeaders.getFirst("Content-Encoding").equals("gzip", ignoreCase = true)
                        (if (gzipped) java.util.zip.GZIPInputStream(body) else body).readBytes().toString(Charsets.UTF_8)
                    },
                )
                received += host to request
                val response = hosts[host]?.invoke(request) ?: Response(404, """{"error":"no stand-in for $host"}""")
                val bytes = response.body.toByteArray()
                exchange.responseHeaders.add("Content-Type", response.contentType)
                response.headers.forEach { (name, value) -> exchange.responseHeaders.add(name, value) }
                exchange.sendResponseHeaders(response.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
            http.executor = java.util.concurrent.Executors.newCachedThreadPool { r -> Thread(r, "stub-server").apply { isDaemon = true } }
            http.start()
            server = http
        }
        val base = "http://127.0.0.1:${running.address.port}"
        System.setProperty(ServerOverride.PROPERTY, base)
        return base
    }

    private fun decode(s: String) = URLDecoder.decode(s, "UTF-8")
}
