/*
 * Immutable description of one ad slot: its sizes, unit ID, position label, content URL and
 * targeting.
 */
package app.ads

import android.util.Size
import com.amazon.device.ads.DTBAdSize
import com.google.android.gms.ads.AdSize

data class AdDef(
    val dtbAdSize: DTBAdSize,
    val adSize: AdSize,
    val adUnitId: String,
    val adPosition: String,
    val contentUrl: String,
    val customTargeting: Map<String, String>,
    val size: Size,
)
