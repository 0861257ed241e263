package app.ads.views

import com.google.android.gms.ads.admanager.AdManagerAdView

/** The ad view that AdLoaderProvider hands the ad rows: an Ad Manager banner view. */
typealias AdView = AdManagerAdView
