/*
 * Shows HTML in a WebView inside a row sized by the PromoRowState model, and decides where links
 * in it lead. The factory sets up each WebView once and attaches the given client. The update
 * lambda reads the WebViewState, so changed data reloads the page. shouldRouteRequest is the
 * routing decision the client calls from shouldOverrideUrlLoading.
 */
package app.views.rows

import app.navigation.Screen
import app.data.ElementType
import app.utils.getSitePath
import android.annotation.SuppressLint
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.NavController

@Composable
fun WebViewRow(
    webViewContent: WebViewContent,
    webViewStateWithData: WebViewState,
    client: WebViewRowClient,
) {
    // If the data is empty, set height to 0
    val height = if (webViewStateWithData.webViewData.data.isEmpty()) 0 else webViewContent.webViewRowModel.estimatedHeight

    // Padding is applied before size, so an empty row still keeps its vertical padding. For
    // example, top 8 plus bottom 8 with empty data gives a 16dp-tall row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = webViewContent.webViewRowModel.horizontalInset.dp)
            .padding(top = webViewContent.webViewRowModel.topPadding.dp)
            .padding(bottom = webViewContent.webViewRowModel.bottomPadding.dp)
            .size(webViewContent.webViewRowModel.width.dp, height.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // factory runs once per view. update runs after it and again whenever the snapshot state
        // it reads changes.
        AndroidView(
            factory = { context ->
                WebView(context).apply {
                    setupWebView()
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    webViewClient = client
                }
            },
            modifier = Modifier,
            update = { webView ->
                // set the content
                webView.loadDataWithBaseURL(
                    webViewStateWithData.webViewData.baseUrl,
                    webViewStateWithData.webViewData.data,
                    null,
                    "utf-8",
                    null
                )
            }
        )
    }
}

private fun WebView.setupWebView() {
    // This is a static switch, so it applies to every WebView in the process, not just this one.
    WebView.setWebContentsDebuggingEnabled(false)
    setupWebSettings()
    setupDefaultProperties()
}

/**
 * A true result means the request was handled by navigation and the WebView should not load it.
 */
fun shouldRouteRequest(
    webViewContent: WebViewContent,
    request: WebResourceRequest?,
    navController: NavController,
    screen: Screen
): Boolean {
    return routeRequest(webViewContent, request, navController, screen)
}

/**
 * Keyed on data and baseUrl, so a new WebViewState is built only when either one changes.
 * Otherwise the same instance survives recomposition.
 */
@Composable
fun rememberWebViewStateWithData(
    data: String,
    baseUrl: String? = null,
) = remember(data, baseUrl) {
    WebViewState(
        WebViewData(
            data = data,
            baseUrl = baseUrl
        )
    )
}

@SuppressLint("SetJavaScriptEnabled")
private fun WebView.setupWebSettings() {
    settings.apply {
        javaScriptEnabled = true
        // Media waits for a user gesture instead of autoplaying.
        mediaPlaybackRequiresUserGesture = true
    }

    // A transparent background lets the row's background show through the page.
    setBackgroundColor(Color.Transparent.toArgb())

    // Passing true lowers the renderer priority while the view is not visible.
    setRendererPriorityPolicy(
        WebView.RENDERER_PRIORITY_IMPORTANT,
        true
    )
}

private fun WebView.setupDefaultProperties() {
    isVerticalScrollBarEnabled = false
    isHorizontalScrollBarEnabled = false
}

private fun routeRequest(
    webViewContent: WebViewContent,
    request: WebResourceRequest?,
    navController: NavController,
    screen: Screen
): Boolean {
    // A missing request or URL returns false, so the WebView handles the load itself.
    val url = request?.url?.toString() ?: return false

    // TEXT rows capture every link. A site path opens the article screen, and any other URL opens
    // the generic web view screen.
    if (webViewContent.webViewRowModel.type == ElementType.TEXT) {
        getSitePath(request?.url)?.let { relativeUrl ->
            navController.navigate(
                Screen.articleRoute(
                    from = screen,
                    slug = relativeUrl,
                    urlString = url
                )
            )
            return true
        }

        navController.navigate(
            Screen.webViewRoute(
                urlString = url
            )
        )
        return true
    }

    // Other row types route only navigations started by a user gesture. Loads without a gesture
    // return false and stay inside the row.
    if (request.hasGesture()) {
        navController.navigate(
            Screen.webViewRoute(
                urlString = url
            )
        )
        return true
    }

    return false
}
