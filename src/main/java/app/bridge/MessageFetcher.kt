/*
 * Runs one of three device requests, chosen by mode. Mode 0 passes loadDeviceInfo's result to
 * parseAndStoreToken. Mode 1 fetches from the message client, updates the unread count and returns
 * the pending Message or null. Any other value returns the current Firebase Messaging token.
 */
package app.bridge

import api.MessageClient
import com.google.firebase.messaging.FirebaseMessaging
import com.fentetec.mobile.sdk.MessageStream
import com.fentetec.mobile.sdk.model.Message
import kotlinx.coroutines.tasks.await
import org.json.JSONException
import org.json.JSONObject

class MessageFetcher(val mode: Int) : DeviceTokenFetcher<Any?>() {
    override suspend fun doRequest(): Any? {
        when (mode) {
            0 -> {
                return parseAndStoreToken(loadDeviceInfo(), null)
            }
            1 -> {
                val fetch = serviceLocator!!.messageClient.fetch(getDeviceId())
                // A missing unread_count leaves the stream's count alone; a present one must be an
                // Int, or the mismatch is logged and getOrThrow throws IllegalArgumentException,
                // failing the whole request.
                if (fetch.has("unread_count")) {
                    val unreadCount = try {
                        val value = fetch.get("unread_count")
                        if (value is Int) {
                            Result.success(value)
                        } else {
                            val error = "Requested JSON type \"${Int::class}\" for key \"unread_count\" does not match actual \"${value::class}\""
                            ApiClient.get().logger.log("FentetecMobile", error)
                            Result.failure(IllegalArgumentException(error))
                        }
                    } catch (e: JSONException) {
                        Result.failure(e)
                    }.getOrThrow()
                    MessageStream().updateUnreadCount(unreadCount)
                }
                // isNull is true both for an absent key and for JSON null, so either gives null; a
                // value that is not an object fails the same way as unread_count.
                return if (fetch.isNull("message")) null else {
                    val messageJson = try {
                        val value = fetch.get("message")
                        if (value is JSONObject) {
                            Result.success(value)
                        } else {
                            val error = "Requested JSON type \"${JSONObject::class}\" for key \"message\" does not match actual \"${value::class}\""
                            ApiClient.get().logger.log("FentetecMobile", error)
                            Result.failure(IllegalArgumentException(error))
                        }
                    } catch (e: JSONException) {
                        Result.failure(e)
                    }.getOrThrow()
                    Message(messageJson)
                }
            }
            else -> {
                // await suspends until the token Task completes and rethrows its failure.
                return FirebaseMessaging.getInstance().token.await()
            }
        }
    }
}
