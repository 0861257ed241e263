/*
 * Declares a Retrofit GET that registers a conversion, sending every argument as a query parameter
 * and returning the raw Response.
 */
package app.api

import app.settings.PianoEnvironment
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface PianoRegisterApi {

    @GET("/api/v3/conversion/registration/create/")
    @Headers(
            "Content-Type: application/x-www-form-urlencoded",
            "Accept: application/json",
    )
    /**
     * Callers need only pass termId and accessToken; aid and apiToken default from
     * PianoEnvironment and userProvider to piano_id.
     */
    suspend fun register(
        @Query("aid") aid: String = PianoEnvironment.getShortKey(),
        @Query("api_token") apiToken: String = PianoEnvironment.getChecksum(),
        @Query("user_provider") userProvider: String = "piano_id",
        @Query("term_id") termId: String,
        @Query("user_token") accessToken: String,
    ): Response<PianoRegisterResponse>

}
