/*
 * Describes a web row: its model, plus optional hooks for page start and route override.
 */
package app.views.rows

import app.iap.PromoRowState
import android.webkit.WebResourceRequest
import android.webkit.WebView

data class WebViewContent(
    val webViewRowModel: PromoRowState,
    val onPageStarted: ((WebView?) -> Unit)? = null,
    val routeOverride: ((WebResourceRequest?) -> String?)? = null
) : Row()
