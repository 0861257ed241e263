/*
 * Loads one display ad for an AdDef in two stages. The constructor starts a DTB bid request, and
 * its callback then loads the ad manager view. On success that targeting includes the bid
 * parameters, and on failure it has none. The view is created before the bid starts, because both
 * callbacks call loadAd on it, and it is exposed for callers to place on screen. stopLoading stops
 * only the bid request.
 */
package app.ads

import android.content.Context
import android.text.TextUtils
import app.utils.Logger2
import app.utils.Logger2.LogTag
import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.firebase.crashlytics.FirebaseCrashlytics

class AdLoader(
    private val context: Context,
    private val adDef: AdDef,
) {
    /**
     * Kept as a field so stopLoading can stop the same request that init started.
     */
    private val request: DTBAdRequest = DTBAdRequest()
    /**
     * Initialised before the init block runs, so the view exists by the time the bid callbacks use
     * it.
     */
    val adView: AdManagerAdView = createAdView()

    init {
        loadDtbAd()
    }

    private fun createAdView(): AdManagerAdView {
        val adView = AdManagerAdView(context)

        adView.setAdSize(adDef.adSize)
        adView.setAdUnitId(adDef.adUnitId)
        // The listener only logs failures and impressions; a successful load also records the
        // response ID.
        adView.adListener =
            object : AdListener() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Logger2.logMessage(LogTag.AD, "dfp ad load failed to load: ${adDef.adPosition}. LoadAdError: $adError")
                }

                override fun onAdImpression() {
                    Logger2.logMessage(LogTag.AD, "dfp ad impressed: ${adDef.adPosition}")
                }

                override fun onAdLoaded() {
                    // responseInfo may be null, so the Crashlytics key is only set when an ID
                    // exists; each later load replaces the same key.
                    val responseId: String? = adView.responseInfo?.responseId
                    if (responseId != null) {
                        FirebaseCrashlytics.getInstance().setCustomKey("banner_ad_response_id", responseId)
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
        val dtbAdSize = adDef.dtbAdSize
        // The request carries exactly one size.
        request.setSizes(dtbAdSize)
        Logger2.logMessage(LogTag.AD, "dtb ad load request: ${adDef.dtbAdSize}.")
        val listener =
            object : DTBAdCallback {
                override fun onFailure(adError: AdError) {
                    Logger2.logEvent(
                        LogTag.AD,
                        StringBuilder("dtb ad load has failed: ${adDef.adPosition}. AdError: ").append(adError.message).toString(),
                    )
                    // A failed bid still loads the ad, only without any bid parameters.
                    adView.loadAd(buildRequest(adDef, emptyMap()))
                }

                override fun onSuccess(dtbAdResponse: DTBAdResponse) {
                    // This local request shadows the DTB request field; it is the ad manager
                    // request passed to the view.
                    val request = buildRequest(adDef, dtbAdResponse.getDefaultDisplayAdsRequestCustomParams())
                    Logger2.logMessage(LogTag.AD, "dtb ad load has succeeded: ${adDef.adPosition}")
                    adView.loadAd(request)
                    Logger2.logMessage(LogTag.AD, "dtbAdResponse: ${dtbAdResponse.getDefaultDisplayAdsRequestCustomParams()}")
                }
            }
        // The bid is answered later on the main thread, so the listener fires after the
        // constructor returns.
        request.loadAd(listener)
    }

    /**
     * Calls stop only on the bid request; nothing here touches the view.
     */
    fun stopLoading() {
        request.stop()
    }

    // Builds the ad request from the content URL, the custom targeting and the DTB bid parameters.
    private fun buildRequest(
        adDef: AdDef,
        dtbParams: Map<String, List<String>?>,
    ): AdManagerAdRequest {
        val builder = AdManagerAdRequest.Builder()
        // Content URLs longer than 512 characters are skipped, since the builder throws for them.
        if (adDef.contentUrl.length <= 512) {
            builder.setContentUrl(adDef.contentUrl)
        }
        adDef.customTargeting.forEach { (key, value) ->
            builder.addCustomTargeting(key, value)
        }
        // Keys whose value list is null add no targeting.
        dtbParams.forEach { (key, file) ->
            if (file != null) {
                // List values are sent as one comma-separated string
                builder.addCustomTargeting(key, TextUtils.join(",", file))
            }
        }
        return builder.build()
    }
}
