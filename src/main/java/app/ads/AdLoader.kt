package app.ads

import C3.w0_2
import K2.K_2
import K2.d_2
import K2.g_2
import K2.j_2
import K2.z_2
import X3.y_2
import android.content.Context
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import app.utils.Logger2
import app.utils.Logger2.LogTag
import com.google.android.gms.internal.ads.C9
import i5.o_2
import k5.k0_2

private const val MAX_STRING_LENGTH: Int = 512

class AdLoader(
    private val context: Context,
    private val adDef: AdDef,
) {
    private val request: K2.i_2 = K2.i_2()
    /**
     * adView must be initialized before the init block, because loadDtbAd's callbacks load into
     * it; keep this order.
     */
    val adView: x3.c_2 = createAdView()

    init {
        loadDtbAd()
    }

    private fun createAdView(): x3.c_2 {
        val adView = x3.c_2(context)
        y_2.j(context, "Context cannot be null")

        adView.setAdSize(adDef.adSize)
        adView.setAdUnitId(adDef.adUnitId)
        adView.adListener =
            object : w3.a_2() {
                override fun c(adError: w3.i_2) {
                    Logger2.logMessage(LogTag.AD, "dfp ad load failed to load: ${adDef.adPosition}. LoadAdError: $adError")
                }

                override fun d() {
                    Logger2.logMessage(LogTag.AD, "dfp ad impressed: ${adDef.adPosition}")
                }

                override fun g() {
                    val responseInfo: w3.m_2? = adView.responseInfo
                    if (responseInfo != null) {
                        val responseId: String? =
                            try {
                                responseInfo.a?.h()
                            } catch (e: RemoteException) {
                                C9.m("Could not forward getResponseId to ResponseInfo.", e)
                                null
                            }
                        if (responseId != null) {
                            val crashlytics: o_2 = r5.a_2.a(H5.a_2.a).a.g
                            try {
                                // A failure to record the response id must not break the ad
                                // callback outside debuggable builds.
                                crashlytics.d.d.d("banner_ad_response_id", responseId)
                            } catch (e: IllegalArgumentException) {
                                val appContext = crashlytics.a
                                // Rethrow only in debuggable builds
                                if (appContext != null && (appContext.applicationInfo.flags and 2) != 0) {
                                    throw e
                                }
                                Log.e("FirebaseCrashlytics", "Attempting to set custom attribute with null key, ignoring.", null)
                            }
                        }
                    }
                    Logger2.logMessage(
                        LogTag.AD,
                        """dfp ad load has succeeded. : ${adDef.adPosition}
                    Ad Unit ID: ${adDef.adUnitId}
                    ContentURL: ${adDef.contentUrl}
                    Custom Targeting: ${adDef.customTargeting}
                    """.trimIndent(),
                    )
                }
            }
        return adView
    }

    private fun loadDtbAd() {
        val dtbAdSize: K2.k_2? = adDef.dtbAdSize
        val adSizes = request.a
        // The request carries exactly one size: the list is cleared before the single DTB size is
        // added.
        adSizes.clear()
        K2.B_2.g("i", "Setting 1 AdSize(s) to the ad request.")
        if (dtbAdSize == null) {
            throw IllegalArgumentException("DTBAdSize cannot be null.")
        }
        adSizes.add(dtbAdSize)
        Logger2.logMessage(LogTag.AD, "dtb ad load request: ${adDef.dtbAdSize}.")
        val listener =
            object : d_2 {
                override fun a(adError: K2.b_2) {
                    Logger2.logEvent(
                        LogTag.AD,
                        StringBuilder("dtb ad load has failed: ${adDef.adPosition}. AdError: ").append(adError.b).toString(),
                    )
                    // When DTB fails, the view still loads, just without bid parameters.
                    adView.b(buildRequest(adDef, emptyMap()))
                }

                override fun b(dtbAdResponse: j_2) {
                    // On success the DTB response values are added to the targeting before the
                    // view loads.
                    val request = buildRequest(adDef, dtbAdResponse.a())
                    Logger2.logMessage(LogTag.AD, "dtb ad load has succeeded: ${adDef.adPosition}")
                    adView.b(request)
                    Logger2.logMessage(LogTag.AD, "dtbAdResponse: ${dtbAdResponse.a()}")
                }
            }
        try {
            request.e = listener
        } catch (e: RuntimeException) {
            K2.B_2.e("i", "Fail to execute loadAd method")
            k0_2.p(1, 1, "Fail to execute loadAd method", e)
            return
        }
        val requestedSizes = request.a
        try {
            if (requestedSizes.size <= 0) {
                throw IllegalArgumentException("Please set at least one ad size in the request.")
            }
            // A request object loads only once; h marks it used, so a repeated call returns
            // without loading.
            if (request.h) {
                K2.B_2.e(
                    "i",
                    "This ad request object is already used for loading an ad. Please create a new instance to load the Ad.",
                )
                return
            }
            request.h = true
            z_2.P()
            for (size in requestedSizes) {
                // Each size is recorded under its a and b joined with "x".
                request.d.put(size.a.toString() + "x" + size.b, size.d)
            }
        } catch (e: RuntimeException) {
            K2.B_2.e("i", "Fail to execute loadAd method")
            k0_2.p(1, 1, "Fail to execute loadAd method", e)
            return
        }
        try {
            K2.B_2.a("Loading DTB ad.")
            // The load runs on a background thread, so the listener fires after the constructor
            // returns.
            K_2.d.a(g_2(request, 1))
            K2.B_2.a("Dispatched the loadAd task on a background thread.")
        } catch (e: Exception) {
            // Dispatch failures are logged and swallowed, so construction never fails here; the
            // view then gets no request from this call.
            try {
                K2.B_2.e("i", "Unknown exception occured in DTB ad call.")
                k0_2.p(1, 1, "Unknown exception occured in DTB ad call.", e)
            } catch (inner: RuntimeException) {
                K2.B_2.e("i", "Fail to execute loadAd method")
                k0_2.p(1, 1, "Fail to execute loadAd method", inner)
            }
        }
    }

    fun stopLoading() {
        try {
            // Failures while stopping are logged rather than thrown, so AdLoaderProvider.stop can
            // continue through all loaders.
            request.j = false
        } catch (e: RuntimeException) {
            K2.B_2.e("i", "Fail to execute stop method")
            k0_2.p(2, 1, "Fail to execute stop method", e)
        }
    }

    // Builds the ad request from the content URL, the custom targeting and the DTB bid parameters.
    private fun buildRequest(
        adDef: AdDef,
        dtbParams: Map<String, List<String>?>,
    ): x3.b_2 {
        val builder: E3.B_2 = x3.a_2(19)
        val extras = builder.z as w0_2

        adDef.contentUrl.let {
            y_2.j(it, "Content URL must be non-null.")
            y_2.f(it, "Content URL must be non-empty.")
            // Content URLs longer than 512 characters throw from inside the DTB callback.
            if (it.length > MAX_STRING_LENGTH) {
                val message: String = "Content URL must not exceed %d in length.  Provided length was %d."
                throw IllegalArgumentException(String.format(message, *arrayOf(MAX_STRING_LENGTH, it.length)))
            }
            extras.h = it
        }

        val params = extras.e
        adDef.customTargeting.forEach { (key, value) ->
            params.putString(key, value)
        }
        // Written after custom targeting; keys whose list is null are left out.
        dtbParams.forEach { (key, file) ->
            if (file != null) {
                // List values are sent as one comma-separated string
                params.putString(key, TextUtils.join(",", file))
            }
        }
        return x3.b_2(builder)
    }
}
