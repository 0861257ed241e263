package callbacks

import app.bridge.ApiClient

/** Failure handlers of the requests the session observer queues: each logs what failed. */
enum class ResultCallbacks(private val what: String) : suspend (Any?) -> Unit {
    REGISTRATION_ERROR("update device"),
    REGISTRATION_SUCCESS("get in-app message"),
    PARSE_STRING("check notification settings");

    override suspend fun invoke(error: Any?) {
        ApiClient.get().logger.warn("FentetecMobile", "Failed to $what: ${(error as? Throwable)?.localizedMessage}")
    }
}
