/*
 * Shows an authentication page in a WebView, with a Spinner over it while the view model reports
 * Busy and a LoadError with retry while it reports Idle. The view model is remembered once and
 * supplies the WebView client, the status flow and the action label that becomes the loaded URL.
 * Each update stores the WebView, so retry can reload the same URL.
 */
package app.views

import androidx.navigation.NavHostController
import app.api.PianoService
import app.ui.components.LoadError
import app.ui.components.Spinner
import app.ui.components.Status
import app.ui.theme.HtmlRenderer
import app.iap.AuthenticationViewModel
import android.annotation.SuppressLint
import android.graphics.Color
import android.webkit.WebView
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

/**
 * Shows the authentication page in a WebView, with a spinner or a retry view on top
 * depending on the view model's status.
 */
@Composable
fun AuthenticationView(
  isLogin: Boolean,
  sourceAction: String,
  pianoService: PianoService,
  navController: NavHostController,
) {
  // Built once, so the remembered label and client below and the status flow share one instance.
  val viewModel = remember { AuthenticationViewModel(isLogin, sourceAction, pianoService, navController) }
  val isDarkTheme = isSystemInDarkTheme()

  // Remembered once, so the label read at first composition stays fixed for the life of this
  // composition.
  val actionUrl: MutableState<String> =
    remember {
      mutableStateOf(viewModel.getActionLabel())
    }
  val urlHolder = rememberWebViewStateWithUrl(actionUrl.getUrl())
  // Stays null until the first update, and retry does nothing while it is null.
  val webViewHolder: MutableState<WebView?> = remember { mutableStateOf(null) }
  // Starts as Busy, so the spinner shows until the flow emits.
  val statusState = viewModel.getViewState().collectAsState(initial = Status.Busy)
  val res = remember { mutableStateOf(viewModel.webViewClient) }
  Box(
    modifier = Modifier.fillMaxWidth(),
  ) {
    val viewState: Status = statusState.getState()
    when (viewState) {
      is Status.Busy ->
        Spinner()
      is Status.Idle -> {
        LoadError(
          onRetry = {
            webViewHolder.getWebView()?.loadUrl(urlHolder.url)
          },
          onReady = viewModel::overrideViewStateToReady,
        )
      }
      else -> {}
    }
    // The factory builds the WebView once, while update runs after creation and again on later
    // recompositions, each time loading the URL again.
    AndroidView(
      factory = { context ->
        WebView(context).apply {
          // This call is static, so it switches off contents debugging for every WebView in the
          // process.
          WebView.setWebContentsDebuggingEnabled(false)
          setupWebView(this)
          webViewClient = res.getResult()
          settings.apply {
            // The theme is read when the WebView is built, so a later theme change does not reach
            // these settings.
            HtmlRenderer.applyDarkMode(isDarkTheme, this)
          }
        }
      },
      modifier = Modifier.fillMaxWidth(),
      update = { webView ->
        webViewHolder.setWebView(webView)
        webView.loadUrl(urlHolder.url)
      },
    )
  }
}

private fun MutableState<WebView?>.setWebView(webView: WebView){
  value = webView
}

private fun MutableState<WebView?>.getWebView() = value

private fun State<Status>.getState() = value

private fun MutableState<AuthenticationViewModel.AuthWebViewClient>.getResult() = value

private fun MutableState<String>.getUrl() = value

@SuppressLint("SetJavaScriptEnabled")
private fun setupWebView(webView: WebView) = webView.run {
  // Transparent, so the composable behind shows through until the page paints.
  setBackgroundColor(Color.TRANSPARENT)
  setVerticalScrollBarEnabled(false)
  settings.run {
    javaScriptEnabled = true
    mediaPlaybackRequiresUserGesture = true
  }
  // Renderer priority is important while visible and is waived when the WebView is not visible.
  setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_IMPORTANT, true)
}
