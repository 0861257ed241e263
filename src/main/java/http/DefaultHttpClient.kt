/*
 * Sends requests over HttpURLConnection on one daemon worker thread, so they run in the order they
 * were sent and never on the caller's thread. perform writes an optional JSON body, gzipped on
 * request, and returns the status code, message and text. send passes a 2xx result to onSuccess
 * and sends everything else to onError, including thrown exceptions. Both callbacks run on the
 * worker thread.
 */
package http

import app.settings.ServerOverride
import app.velsarix.runtime.SdkLogging
import transport.Request
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.zip.GZIPOutputStream

/** HttpURLConnection client; requests run one at a time on its own thread. */
class DefaultHttpClient : HttpClient {
    /**
     * A daemon thread does not keep the process alive while a request is pending.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor { r -> Thread(r, "PushSDK-http").apply { isDaemon = true } }

    override fun send(request: Request, onSuccess: (String, Int, String) -> Unit, onError: (Throwable) -> Unit) {
        executor.execute {
            val result = runCatching { perform(request) }
            // A 404, for example, becomes an IOException naming "HTTP 404" with the method and
            // URL; its body text is dropped.
            result.onSuccess { (code, message, text) ->
                if (code in 200..299) onSuccess(text, code, message)
                else onError(IOException("HTTP $code $message: ${request.method} ${request.url}"))
            }.onFailure { error ->
                SdkLogging.logger.debug("Request failed: ${request.method} ${request.url} $error")
                onError(error)
            }
        }
    }

    private fun perform(request: Request): Triple<Int, String, String> {
        val connection = URL(ServerOverride.url(request.url)).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = request.method.name
            // Each limit is 15 seconds; a timeout throws and reaches onError through runCatching.
            connection.connectTimeout = 15_000
            connection.readTimeout = 15_000
            val body = request.body
            if (body != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                val bytes = if (request.gzip) {
                    connection.setRequestProperty("Content-Encoding", "gzip")
                    // use closes the gzip stream, writing its trailer, before toByteArray reads
                    // the buffer.
                    java.io.ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write(body.bytes) } }.toByteArray()
                } else body.bytes
                connection.outputStream.use { it.write(bytes) }
            }
            val code = connection.responseCode
            val stream = if (code in 200..299) connection.inputStream else connection.errorStream
            // errorStream can be null, in which case the text is empty.
            val text = stream?.use { it.readBytes().toString(Charsets.UTF_8) }.orEmpty()
            return Triple(code, connection.responseMessage.orEmpty(), text)
        } finally {
            connection.disconnect()
        }
    }
}
