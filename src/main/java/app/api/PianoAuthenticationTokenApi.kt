/*
 * Sends the given map as form fields to the relative path "token". It returns the raw Retrofit
 * Response, so callers must check the status and any null body themselves.
 */
package app.api

import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

interface PianoAuthenticationTokenApi {
    @FormUrlEncoded
    @Headers(
            "Content-Type: application/x-www-form-urlencoded",
            "Accept: application/json"
    )
    @POST("token")
    suspend fun requestToken(@FieldMap params: Map<String, String>): Response<PianoAuthenticationResponse>
}
