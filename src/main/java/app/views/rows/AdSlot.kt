/*
 * Row pairing an ad definition with the provider that builds its view.
 */
package app.views.rows

import app.ads.AdDef
import app.ads.AdLoaderProvider

data class AdSlot(
    val adDef: AdDef,
    val adViewModel: AdLoaderProvider
) : Row()
