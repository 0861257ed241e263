package api

import org.json.JSONObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/** The device calls; each answers {"device":{...}}, and a device the host doesn't know is a 404. */
interface DeviceApi {
    @POST("devices")
    suspend fun registerDevice(@Body device: JSONObject): JSONObject

    @GET("devices/{id}")
    suspend fun fetchDevice(@Path("id") deviceId: String): JSONObject

    @PUT("devices/{id}")
    suspend fun updateDevice(@Path("id") deviceId: String, @Body device: JSONObject): JSONObject

    @POST("devices/{id}/sessions")
    suspend fun uploadSessions(@Path("id") deviceId: String, @Body session: JSONObject): JSONObject
}
