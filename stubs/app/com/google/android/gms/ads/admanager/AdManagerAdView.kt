package com.google.android.gms.ads.admanager

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.ResponseInfo

/**
 * Stand-in for Google Mobile Ads' Ad Manager banner view (play-services-ads 25.x is not served; ad
 * services are not rebuilt): it fills no ad. Each loadAd answers onAdFailedToLoad(no fill) on the
 * main thread, and the view stays empty at the size the screen gives it.
 */
class AdManagerAdView(context: Context) : FrameLayout(context) {
    var adListener: AdListener? = null
    private var adUnitId: String? = null
    private var adSize: AdSize? = null
    val responseInfo: ResponseInfo? = null

    fun setAdSize(adSize: AdSize) {
        this.adSize = adSize
    }

    fun setAdUnitId(adUnitId: String) {
        this.adUnitId = adUnitId
    }

    fun loadAd(request: AdManagerAdRequest) {
        Handler(Looper.getMainLooper()).post {
            adListener?.onAdFailedToLoad(LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads"))
        }
    }
}
