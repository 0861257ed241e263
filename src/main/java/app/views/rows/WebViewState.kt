/*
 * Keeps WebViewData in Compose state so readers recompose when it changes.
 */
package app.views.rows

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf

class WebViewState(webViewData: WebViewData) {
    private val _webViewData = mutableStateOf(webViewData)
    val webViewData by _webViewData
}
