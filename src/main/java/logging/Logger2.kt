package logging

import android.util.Log

/**
 * The SDK's logger, and the result handlers that only log: a handler given to
 * ApiClient.enqueue receives the request's value or its failure.
 */
class Logger2(val kind: Int) : suspend (Any?) -> Unit {
    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun warn(tag: String, message: String) {
        Log.w(tag, message)
    }

    fun error(tag: String, message: String) {
        Log.e(tag, message)
    }

    override suspend fun invoke(result: Any?) {
        if (result is Throwable) warn("FentetecMobile", "Request failed: ${result.localizedMessage}")
    }

    companion object {
        @JvmField val DEFAULT = Logger2(0)
        @JvmField val updateDeviceHandler = Logger2(1)
        @JvmField val settingsHandler = Logger2(2)
    }
}
