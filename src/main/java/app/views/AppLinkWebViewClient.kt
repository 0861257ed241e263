package app.views

import android.content.Context
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.navigation.NavHostController
import app.analytics.Analytics
import app.iap.ViewModelRegistry
import app.navigation.Feed
import app.navigation.Screen
import app.utils.IntentUtils

open class AppLinkWebViewClient(
    private val context: Context,
    private val navController: NavHostController,
    private val inDarkTheme: Boolean,
) : WebViewClient() {

    companion object {
        private const val SCHEME_NATIVE = "native"
        private const val SCHEME_EXTERNAL = "external"
        private const val SCHEME_HTTPS = "https"
        private const val SCHEME_EMAIL = "mailto"
    }

    override fun onPageFinished(
        webView: WebView?,
        url: String?,
    ) {
        super.onPageFinished(webView, url)
        // Runs on every page finish, once the page's scripts have run, passing the current theme
        // as true or false. The loaded page must define setTheme for this to have any effect.
        webView?.loadUrl("javascript:setTheme($inDarkTheme)")
    }

    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?,
    ): Boolean {
        val url = request?.url.toString()

        // Native, external and mailto links return early. Other links reach the loadUrl call below.
        when (request?.url?.scheme) {
            SCHEME_NATIVE -> {
                val feedSlug = request?.url?.host ?: ""
                val route = "${Screen.FEED}/$feedSlug"
                val feed = Feed.findBySlug(feedSlug)
                ViewModelRegistry.horizontalNavViewModel?.setSelected(feed)
                Analytics.trackBrowseListTap(feed)
                Analytics.trackFeedViewed(feed)
                navController.navigate(route)
                return true
            }

            SCHEME_EXTERNAL -> {
                val externalSchemaUrl = url.replaceFirst("$SCHEME_EXTERNAL:", "$SCHEME_HTTPS:")
                navController.popBackStack()
                IntentUtils.openUrl(context, externalSchemaUrl)
                return true
            }

            SCHEME_EMAIL -> {
                IntentUtils.sendEmail(context, url)
                return true
            }
        }

        view?.loadUrl(url)
        return true
    }
}
