package api

import app.settings.ServerOverride
import carnival.CarnivalConverterFactory
import carnival.CarnivalInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/** Retrofit for the device API host; KEY is the app key the interceptor signs requests with. */
class CarnivalApiClient(@JvmField val KEY: String) {
    val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(ServerOverride.url("https://devices.carnivalmobile.com/"))
        .client(OkHttpClient.Builder().addInterceptor(CarnivalInterceptor(this)).build())
        .addConverterFactory(CarnivalConverterFactory())
        .build()
}
