package app.api

import app.settings.AppConfig
import okhttp3.Interceptor
import okhttp3.Response

class CookieInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()

        // Outbound feed requests are sent without the cookie
        if (original.url.toString().contains("outboundfeeds")) {
            return chain.proceed(original)
        }

        // Request customization: add request headers
        val requestBuilder = original.newBuilder()

        // When webCookie is null, the request goes out without a Cookie header.
        AppConfig.webCookie?.let {
            requestBuilder.addHeader("Cookie", it)
        }

        val request = requestBuilder.build()

        return chain.proceed(request)
    }
}
