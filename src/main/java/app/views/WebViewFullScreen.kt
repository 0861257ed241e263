/*
 * Shows either a remote URL or a bundled HTML asset full screen in a WebView inside Compose. Both
 * public composables forward to one private builder, each passing only its own source. The WebView
 * is built in the AndroidView factory with JavaScript on and dark mode applied only for URLs. Link
 * handling goes to AppLinkWebViewClient, which gets the navigation controller.
 */
package app.views

import androidx.navigation.NavHostController

import android.annotation.SuppressLint
import android.webkit.WebView

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView

import app.settings.AppConfig
import app.ui.theme.HtmlRenderer

import java.net.URLDecoder

@Composable
fun HTMLViewFullScreen(fileName: String, navController: NavHostController) {
    WebViewFullScreenBase(navController, fileName = fileName) }
@Composable
fun WebViewFullScreen(url: String, navController: NavHostController) {
    WebViewFullScreenBase(navController, url = url)
}
@SuppressLint("SetJavaScriptEnabled")
@Composable
private fun WebViewFullScreenBase(
    navController: NavHostController,
    url: String? = null,
    fileName:String? = null
) {
    val context = LocalContext.current
    // ⬇️ Read theme once at composition time
    val isDarkMode = isSystemInDarkTheme()
    // The factory runs only when the view is first created, so later changes to url, fileName or
    // the theme do not reload or restyle this WebView.
    AndroidView(
        modifier = Modifier.fillMaxSize(),
        factory = {
            WebView(context).apply {

                WebView.setWebContentsDebuggingEnabled(false)

                settings.javaScriptEnabled = true
                isVerticalScrollBarEnabled = true

                if(url != null)
                HtmlRenderer.applyDarkMode(isDarkMode, settings)

                webViewClient = AppLinkWebViewClient(
                    context = context,
                    navController = navController,
                    inDarkTheme = isDarkMode
                )

                if (url != null)
                    // The URL arrives encoded and is decoded here, so %2F becomes a slash; if both
                    // sources are set, the URL is used.
                    loadUrl("${URLDecoder.decode(url, "UTF-8")}")
                else if (fileName != null) {
                   // If this returns null, nothing is loaded and the WebView stays blank.
                   val htmlData = AppConfig.readRawAsset(fileName)
                    if (htmlData != null)
                        // The android_res base URL lets relative references in the HTML resolve
                        // against app resources; a null MIME type defaults to text/html.
                        loadDataWithBaseURL(
                            "file:///android_res/",
                            htmlData,
                            null,
                            "utf-8",
                            null
                        )
                }
            }
        }
    )
}
