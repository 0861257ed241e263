/*
 * Caches one AdLoader per ad slot, keyed by position plus unit ID, so repeat requests reuse that
 * slot's view without another bid. stop halts every bid and empties the cache.
 */
package app.ads

import android.content.Context
import app.ads.views.AdView

interface AdLoaderProvider {
    val adLoaders: MutableMap<String, AdLoader>

    fun getOrCreateAdView(context: Context, adDef: AdDef): AdView {
        val key: String = adDef.adPosition + adDef.adUnitId
        val adLoader: AdLoader? = adLoaders[key]
        return if (adLoader != null) adLoader.adView
        else AdLoader(context, adDef).let {
            adLoaders.put(key, it)
            it.adView
        }
    }

    fun stop() {
        adLoaders.forEach { _, adLoader ->
            adLoader.stopLoading()
        }
        adLoaders.clear()
    }
}
