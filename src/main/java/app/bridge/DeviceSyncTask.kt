/*
 * Runs one device request picked by mode inside doRequest. Mode 0 fetches a message by messageId
 * and wraps its "message" object in Message. The other modes write the user email, the user id or
 * the push token into the loaded device details, then pass a {"device": {...}} body to
 * parseAndStoreToken and return Unit. The single messageId string carries whichever value the
 * chosen mode needs.
 */
package app.bridge

import com.fentetec.mobile.sdk.model.Message
import org.json.JSONException
import org.json.JSONObject

// mode 0 fetches a message, 1 sets the user email, 2 sets the user id, any other mode registers the FCM token
class DeviceSyncTask @JvmOverloads constructor(val messageId: String, val mode: Int = 0) : DeviceTokenFetcher<Any?>() {
    override suspend fun doRequest(): Any? {
        return when (mode) {
            0 -> {
                val api = serviceLocator!!.client
                val response = api.fetchMessage(getDeviceId(), messageId)
                // A "message" value that is not an object is logged and becomes an
                // IllegalArgumentException, and a missing key surfaces as JSONException.
                // getOrThrow below rethrows either one, so doRequest fails instead of building a
                // Message.
                val result: Result<JSONObject> = try {
                    val value = response.get("message")
                    if (value is JSONObject) {
                        Result.success(value)
                    } else {
                        val error = "Requested JSON type \"${JSONObject::class}\" for key \"message\" does not match actual \"${value::class}\""
                        ApiClient.get().logger.error("FentetecMobile", error)
                        Result.failure(IllegalArgumentException(error))
                    }
                } catch (e: JSONException) {
                    Result.failure(e)
                }
                Message(result.getOrThrow())
            }
            1 -> {
                val details = loadDeviceInfo()
                details.userEmail.set(messageId)
                val device = JSONObject()
                // The email is read back after set. A null read is sent as JSONObject.NULL so the
                // key stays in the body, e.g. {"device": {"user_email": null}}, instead of being
                // dropped as a plain null put would drop it.
                val email: String? = details.userEmail.get()
                device.put("user_email", email ?: JSONObject.NULL)
                val body = JSONObject()
                body.put("device", device)
                parseAndStoreToken(details, body)
                Unit
            }
            2 -> {
                val details2 = loadDeviceInfo()
                details2.userId.set(messageId)
                val device = JSONObject()
                val userId: String? = details2.userId.get()
                device.put("user_id", userId ?: JSONObject.NULL)
                val body = JSONObject()
                body.put("device", device)
                parseAndStoreToken(details2, body)
                Unit
            }
            else -> {
                // An empty token throws IllegalArgumentException before any stored state changes.
                // A token equal to the stored one skips the block, so only a changed token is
                // saved and sent.
                require(messageId.isNotEmpty()) { "No FCM token received" }
                val details3 = loadDeviceInfo()
                if (!messageId.equals(details3.getToken())) {
                    details3.saveToken(messageId)
                    parseAndStoreToken(details3, DevicePayload(details3).putToken().buildDeviceObject())
                }
                Unit
            }
        }
    }
}
