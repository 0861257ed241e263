/*
 * Connects a WebView's page events to the app: page start runs the content's hook, page finish
 * sends the dark-theme flag to the page's setTheme and then the optional callback, and link loads
 * go to the NavController when a route claims them.
 */
package app.views.rows

import app.navigation.Screen
import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.navigation.NavController

abstract class WebViewRowClient(
    private val webViewContent: WebViewContent,
    private val navController: NavController,
    private val screen: Screen,
    private val inDarkTheme: Boolean,
    private val onPageFinished: ((WebView?) -> Unit)?
) : WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // This runs on every page finish, once the page's scripts have defined its own setTheme
        // function, so that it gets the current theme.
        view?.loadUrl("javascript:setTheme(${inDarkTheme})")
        onPageFinished?.invoke(view)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)

        webViewContent.onPageStarted?.invoke(view)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // A non-null routeOverride result wins: navigate there and return true so the WebView
        // skips the URL.
        webViewContent.routeOverride?.invoke(request)?.let {
            navController.navigate(it)
            return true
        }

        // Otherwise shouldRouteRequest decides, and only if it declines does the default
        // WebViewClient behaviour apply.
        return shouldRouteRequest(webViewContent, request, navController, screen) ||
            super.shouldOverrideUrlLoading(view, request)
    }
}
