package api

import org.json.JSONObject
import retrofit2.http.GET
import retrofit2.http.Path

/** The message calls of the device API. */
interface MessageClient {
    /** The in-app message for the device and its unread count: {"unread_count":n,"message":{...}}. */
    @GET("devices/{id}/in_app_message")
    suspend fun fetch(@Path("id") deviceId: String): JSONObject

    @GET("devices/{id}/messages/{messageId}")
    suspend fun fetchMessage(@Path("id") deviceId: String, @Path("messageId") messageId: String): JSONObject
}
