/*
 * Builds Retrofit instances that decode JSON with kotlinx.serialization and resolve each base URL
 * through ServerOverride. createRetrofit draws every client from one shared OkHttp builder that
 * carries the cookie and logging interceptors. createRetrofitWithTimeout instead builds a fresh
 * client that only sets a 120-second read timeout, so its requests go out without those
 * interceptors.
 */
package app.api

import app.settings.ServerOverride
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import java.util.concurrent.TimeUnit

object BaseService {
    private val loggingInterceptor =
        HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BASIC
        }

    /**
     * Unknown keys are skipped, so extra server fields do not make decoding fail.
     */
    private val jsonFormat = Json {
        ignoreUnknownKeys = true
    }
    /**
     * The builder is created once, on first use, and each createRetrofit call builds a new client
     * from that same builder.
     */
    private val lazyClientBuilder = lazy {
        OkHttpClient.Builder()
            .addInterceptor(CookieInterceptor())
            .addInterceptor(loggingInterceptor)
    }
    private val clientBuilder by lazyClientBuilder

    fun createRetrofit(endpoint: String): Retrofit {

        return Retrofit.Builder()
            .baseUrl(ServerOverride.url(endpoint))
            .addConverterFactory(jsonFormat.asConverterFactory("application/json".toMediaType()))
            .client(clientBuilder.build())
            .build()
    }

    fun createRetrofitWithTimeout(baseUrl: String): Retrofit {
        val client = OkHttpClient.Builder()
            .readTimeout(120, TimeUnit.SECONDS)
            .build()

        return Retrofit.Builder()
            .baseUrl(ServerOverride.url(baseUrl))
            .addConverterFactory(jsonFormat.asConverterFactory("application/json".toMediaType()))
            .client(client)
            .build()
    }
}
