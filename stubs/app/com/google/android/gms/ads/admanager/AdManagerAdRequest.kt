package com.google.android.gms.ads.admanager

import android.os.Bundle

/** Stand-in for Google Mobile Ads (not served): an Ad Manager request, its content URL and custom targeting. */
class AdManagerAdRequest private constructor(val contentUrl: String?, val customTargeting: Bundle) {
    class Builder {
        private var contentUrl: String? = null
        private val customTargeting = Bundle()

        fun setContentUrl(contentUrl: String): Builder {
            require(contentUrl.isNotEmpty() && contentUrl.length <= 512) { "Content URL must be non-empty and at most 512 long." }
            this.contentUrl = contentUrl
            return this
        }

        fun addCustomTargeting(key: String, value: String): Builder {
            customTargeting.putString(key, value)
            return this
        }

        fun build() = AdManagerAdRequest(contentUrl, customTargeting)
    }
}
