/*
 * Retrofit interface that fetches a list of stories from a given URL. The size and from query
 * parameters are added only when they are non-null.
 */
package app.api

import app.data.Story
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query
import retrofit2.http.Url

interface StoriesApi {

    @Headers(
        "Content-Type: application/x-www-form-urlencoded",
        "Accept: application/json"
    )
    @GET
    suspend fun getStories(@Url path: String,
                           @Query("size") size: Int? = null, @Query("from") offset : Int? = null) : Response<List<Story>>
}
