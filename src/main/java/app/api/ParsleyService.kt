/*
 * Retrofit GET endpoint whose URL defaults to the configured path and returns the wrapped
 * ParsleyResponse with JSON accepted.
 */
package app.api

import app.settings.AppConfig
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Url

interface ParsleyService {
    @Headers(
        "Content-Type: application/x-www-form-urlencoded",
        "Accept: application/json"
    )
    @GET
    suspend fun getURLs(@Url path: String = AppConfig.parselyPath
    ): Response<ParsleyResponse>
}
