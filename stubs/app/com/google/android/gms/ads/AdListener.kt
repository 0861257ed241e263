package com.google.android.gms.ads

/** Stand-in for Google Mobile Ads (not served): the ad view's listener, the callbacks the app overrides. */
abstract class AdListener {
    open fun onAdFailedToLoad(adError: LoadAdError) {}

    open fun onAdImpression() {}

    open fun onAdLoaded() {}
}

/** Why a load gave no ad; the stand-in only ever reports ERROR_CODE_NO_FILL. */
class LoadAdError(val code: Int, val message: String, val domain: String) {
    override fun toString(): String = "{ Code: $code, Message: $message, Domain: $domain }"

    companion object {
        const val ERROR_CODE_NO_FILL = 3
    }
}

/** Stand-in: what answered an ad request. No ad is ever served here, so none is created. */
class ResponseInfo(val responseId: String?)
