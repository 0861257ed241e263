package app.web

import android.webkit.WebView

object WebFragment {
    /** Runs a "javascript:" URL in the page. */
    fun evaluate(webView: WebView, script: String) = webView.loadUrl(script)
}
