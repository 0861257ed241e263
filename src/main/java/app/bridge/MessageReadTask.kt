/*
 * Sends message read state to the client. A single Message either has its link resolved or is
 * marked read. A list of messages is sent as ids to fetch an unread count, which is then pushed to
 * MessageStream. The private constructor pairs mode with payload, so the two public constructors
 * keep the casts in doRequest in step with the payload type.
 */
package app.bridge

import com.fentetec.mobile.sdk.MessageStream
import com.fentetec.mobile.sdk.model.Message
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

// mode 0 works on a single message, mode 1 on a list of messages
class MessageReadTask private constructor(
    val mode: Int,
    val payload: Any,
) : DeviceTokenFetcher<Any?>() {
    constructor(message: Message) : this(0, message)
    constructor(messages: List<Message>) : this(1, messages)

    override suspend fun doRequest(): Any? {
        return when (mode) {
            0 -> {
                val message = payload as Message
                // A message whose m() is "link_message" goes to resolveLink with f(), or with an
                // empty string when f() is null. Any other message is marked read by its i().
                if ("link_message" == message.m()) {
                    val api = serviceLocator!!.client
                    val url = message.f() ?: ""
                    api.resolveLink(url)
                } else {
                    (serviceLocator!!.client).markMessageRead(getDeviceId(), message.i())
                }
            }
            else -> {
                // If a JSONException occurs while filling the array, it is swallowed, and the
                // request goes out with a body that has no message_ids.
                val body = JSONObject()
                try {
                    val messageUuidArray = JSONArray()
                    for (message in payload as List<Message>) {
                        messageUuidArray.put(message.i())
                    }
                    body.put("message_ids", messageUuidArray)
                } catch (ignored: JSONException) {
                }
                val json = (serviceLocator!!.client).fetchUnreadCount(getDeviceId(), body)
                val result: Result<Int> = try {
                    val value = json.get("unread_count")
                    // Only an Int unread_count is accepted; any other type is logged as an error.
                    // On any failure a warning is logged and the update is skipped, yet the task
                    // still returns Unit.
                    if (value is Int) {
                        Result.success(value)
                    } else {
                        val error = "Requested JSON type \"${Int::class}\" for key \"unread_count\" does not match actual \"${value::class}\""
                        ApiClient.get().logger.error("FentetecMobile", error)
                        Result.failure(IllegalArgumentException(error))
                    }
                } catch (e: JSONException) {
                    Result.failure(e)
                }
                if (result.isSuccess) {
                    MessageStream().updateUnreadCount(result.getOrThrow())
                } else {
                    ApiClient.get().logger.warn("FentetecMobile", "Unable to update unread Message count.")
                }
                Unit
            }
        }
    }
}
