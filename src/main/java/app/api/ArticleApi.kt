/*
 * Retrofit interface that sends a GET to the given URL and decodes the JSON body as a single
 * Story.
 */
package app.api

import app.data.Story
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Url

interface ArticleApi {
    @Headers(
        "Content-Type: application/x-www-form-urlencoded",
        "Accept: application/json"
    )
    @GET
    suspend fun getArticle(
        @Url path: String
    ): Response<Story>
}
