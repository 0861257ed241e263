package com.google.android.gms.ads

/** Stand-in for Google Mobile Ads (play-services-ads 25.x is not served): the ad sizes the app names. */
class AdSize(val width: Int, val height: Int) {
    override fun toString(): String = "${width}x$height"

    companion object {
        @JvmField val BANNER = AdSize(320, 50)

        @JvmField val MEDIUM_RECTANGLE = AdSize(300, 250)
    }
}
