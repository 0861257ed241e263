package app.ads

import K2.k_2
import android.util.Size
import w3.e_2

/**
 * AdDefFactory.create builds every field for one ad slot together.
 */
data class AdDef(
    val dtbAdSize: k_2,
    val adSize: e_2,
    val adUnitId: String,
    val adPosition: String,
    val contentUrl: String,
    val customTargeting: Map<String, String>,
    val size: Size,
)
