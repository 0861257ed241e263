/*
 * After each page load, hands WebFragment.evaluate a script that passes the body's scroll height
 * to TDBAndroid.setHeight.
 */
package app.ui.components

import android.webkit.WebView
import android.webkit.WebViewClient
import app.web.WebFragment

class PageFinishedClient : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        view?.let {
            WebFragment.evaluate(it, "javascript:TDBAndroid.setHeight(document.body.scrollHeight)")
        }
    }
}
