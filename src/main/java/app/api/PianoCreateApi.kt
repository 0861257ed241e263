/*
 * Declares a Retrofit POST that creates an external conversion from form fields, returning the raw
 * Response so callers check status and body themselves.
 */
package app.api

import app.settings.PianoEnvironment
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface PianoCreateApi {

    @FormUrlEncoded()
    @POST("/api/v3/publisher/conversion/external/create")
    @Headers(
        "Content-Type: application/x-www-form-urlencoded",
        "Accept: application/json",
    )
    /**
     * Callers must pass apiToken, uid, termId and fields; checkValidity defaults to true, aid to
     * PianoEnvironment's short key.
     */
    suspend fun postQuery(
        @Header("api_token") apiToken: String,
        @Field("check_validity") checkValidity: Boolean = true,
        @Field("uid") uid: String,
        @Field("aid") aid: String = PianoEnvironment.getShortKey(),
        @Field("term_id") termId: String,
        @Field("fields") fields: String,
    ): Response<PianoCreateResponse>

}
