package com.amazon.device.ads

import android.os.Handler
import android.os.Looper

/**
 * Stand-in for the header-bidding SDK's bid request (APS/DTB; the SDK is not served, and ad services
 * are not rebuilt): it gets no bid. loadAd answers onFailure(no fill) on the main thread; a request
 * loads once, and stop() drops a pending answer.
 */
class DTBAdRequest {
    private val sizes = mutableListOf<DTBAdSize>()
    private var used = false
    private var stopped = false

    fun setSizes(vararg sizes: DTBAdSize) {
        this.sizes.clear()
        this.sizes.addAll(sizes)
    }

    fun loadAd(callback: DTBAdCallback) {
        require(sizes.isNotEmpty()) { "Please set at least one ad size in the request." }
        if (used) return
        used = true
        Handler(Looper.getMainLooper()).post {
            if (!stopped) callback.onFailure(AdError(AdError.ErrorCode.NO_FILL, "No bid for ${sizes.joinToString()}"))
        }
    }

    fun stop() {
        stopped = true
    }
}

/** A slot's size and its slot UUID. */
class DTBAdSize(val width: Int, val height: Int, val slotUUID: String) {
    override fun toString(): String = "DTBAdSize [${width}x$height, slotUUID=$slotUUID]"
}

interface DTBAdCallback {
    fun onFailure(adError: AdError)

    fun onSuccess(dtbAdResponse: DTBAdResponse)
}

class AdError(val code: ErrorCode, val message: String) {
    enum class ErrorCode { NO_FILL }
}

/** A bid; the stand-in never makes one. */
class DTBAdResponse private constructor() {
    fun getDefaultDisplayAdsRequestCustomParams(): Map<String, List<String>?> = emptyMap()
}
