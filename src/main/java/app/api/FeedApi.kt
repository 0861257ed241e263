/*
 * Retrofit interface that sends a GET to the given URL and decodes the body as a HomePageResponse.
 */
package app.api

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Url

interface FeedApi {
    @Headers(
        "Content-Type: application/x-www-form-urlencoded",
        "Accept: application/json"
    )
    @GET
    suspend fun getFeed(@Url path: String) : Response<HomePageResponse>

}
