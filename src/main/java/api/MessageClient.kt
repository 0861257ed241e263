package api

import org.json.JSONObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Url

/** The message calls of the device API. */
interface MessageClient {
    /** The in-app message for the device and its unread count: {"unread_count":n,"message":{...}}. */
    @GET("devices/{id}/in_app_message")
    suspend fun fetch(@Path("id") deviceId: String): JSONObject

    @GET("devices/{id}/messages/{messageId}")
    suspend fun fetchMessage(@Path("id") deviceId: String, @Path("messageId") messageId: String): JSONObject

    @POST("devices/{id}/messages/{messageId}/read")
    suspend fun markRead(@Path("id") deviceId: String, @Path("messageId") messageId: String): JSONObject

    /** Marks the messages of {"message_ids":[...]} read: {"unread_count":n}. */
    @POST("devices/{id}/messages/read")
    suspend fun markRead(@Path("id") deviceId: String, @Body messageIds: JSONObject): JSONObject

    @GET
    suspend fun resolveLink(@Url url: String): JSONObject
}
