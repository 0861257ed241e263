/*
 * Lists a user's accesses via Retrofit. The app id and API token default to PianoEnvironment
 * values read on each call, so callers usually pass only the user id.
 */
package app.api

import app.settings.PianoEnvironment
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface PianoAccessApi {
    @Headers(
            "Content-Type: application/x-www-form-urlencoded",
            "Accept: application/json"
    )
    @GET("/api/v3/publisher/user/access/list")
    suspend fun checkAccess(
            @Query("aid") aid: String = PianoEnvironment.getShortKey(),
            @Query("uid") uid: String,
            @Query("api_token") apiIoken: String = PianoEnvironment.getChecksum()
    ): Response<PianoAccessCheckResponse>
}
