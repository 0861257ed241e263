/*
 * Shows a paywall web page that slides up over the app's content. PaywallOverlayView adds
 * PaywallView only while the state is Visible. PaywallView hosts a WebView through TemplateView,
 * which exposes two JavaScript bridges: TDBAndroid for the page height and PianoAndroid for
 * template events. When the page finishes loading it reports its height, which sizes the WebView
 * and flips animv. That restarts the timed effect, which after Piano.variant seconds sets
 * animContentReady and starts the slide and dim animations.
 */
package app.ui.components

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.NavController
import app.piano.CustomEventBridge
import app.settings.Piano
import app.views.UrlHolder
import app.views.rememberWebViewStateWithUrl
import kotlinx.coroutines.delay
import kotlinx.datetime.Clock

// Draws the content and, when the state is Visible, the paywall on top of it
@Composable
fun PaywallOverlayView(
    navController: NavController,
    state: ViewState,
    content: @Composable () -> Unit,
) {
    Box(modifier = Modifier.fillMaxSize()) {
        content()
        // PaywallView leaves composition when the state is Hidden, dropping its remembered state,
        // so showing it again restarts the delay and the slide-in.
        if (state == ViewState.Visible) PaywallView(navController)
    }
}

// Paywall that slides up from the bottom over a dimmed background
@Composable
fun PaywallView(
    navController: NavController
) {
    val url = rememberWebViewStateWithUrl(Piano.templateName ?: "")
    val screenMetrics by lazy { ScreenMetricsProvider.getDisplayMetrics() }

    // Background dim: 70% dark / 50% light
    val targetAlpha = if (isSystemInDarkTheme()) 0.7f else 0.5f
    val backgroundColor = if (isSystemInDarkTheme()) Color(0xFF212121) else Color.Black

    val interactionSource = remember { MutableInteractionSource() }
    // HeightBridge sets this to true when the page reports its height; it keys the reveal effect.
    val animv = remember { mutableStateOf(false) }
    val animContentReady = remember { mutableStateOf(false) }
    // Page height from HeightBridge; at 0 the WebView has no height until the page reports one.
    val animh = remember { mutableStateOf(0) }

    // Moves from the full screen height in pixels to 0 over 600 ms once content is ready, so the
    // panel starts fully below the screen, e.g. 2400 px down to flush.
    val offsetY by animateIntAsState(
        targetValue = if (animContentReady.value) 0 else screenMetrics.heightPixels,
        animationSpec = tween(durationMillis = 600, easing = FastOutSlowInEasing)
    )
    val overlayAlpha by animateFloatAsState(if (animContentReady.value) targetAlpha else 0f)

    val startTime = Clock.System.now().toEpochMilliseconds()

    // Reveal the paywall once the configured delay (in seconds) has passed
    LaunchedEffect(animv.value) {
        // Runs on first composition and again when animv changes to true, cancelling any pending
        // delay.
        val elapsed = Clock.System.now().toEpochMilliseconds() - startTime
        // Waits whatever remains of Piano.variant seconds, never a negative time: variant 3 with
        // 500 ms elapsed waits 2500 ms, and with 4000 ms elapsed it continues at once.
        delay((Piano.variant * 1000 - elapsed).coerceAtLeast(0L))
        animContentReady.value = true
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundColor.copy(alpha = overlayAlpha))
    ) {
        Box(
            modifier = Modifier
                .offset { IntOffset(0, offsetY) }
                .background(Color.White)
                .fillMaxSize()
                // Swallows taps without a ripple
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = NoOpCallback::onInvoke
                ),
            contentAlignment = Alignment.BottomCenter
        ) {
            // Aligned to the bottom of the sliding panel, so the WebView sits at the foot of the
            // sheet.
            TemplateView(url, animh, navController, animv)
        }
    }
}

// WebView that loads the paywall template
@Composable
private fun TemplateView(
    url: UrlHolder,
    animh: MutableState<Int>,
    navController: NavController,
    animv: MutableState<Boolean>
) {
    // factory builds and configures the WebView once, and update loads url.url into it.
    AndroidView(
        factory = { ctx ->
            WebView(ctx).apply {
                // Disable remote debugging of WebView contents
                WebView.setWebContentsDebuggingEnabled(false)

                setupWebView(navController, ctx)
                // This name must match the TDBAndroid object called by PageFinishedClient's
                // script, or the height never arrives.
                addJavascriptInterface(HeightBridge(animh, animv), "TDBAndroid")
                webViewClient = PageFinishedClient()
            }
        },
        // Height reported by the page through HeightBridge
        modifier = Modifier.height(animh.value.dp),
        update = { webView ->
            webView.loadUrl(url.url)
        }
    )
}

// ── WebView extension ─────────────────────────────────────────────────────────

@SuppressLint("SetJavaScriptEnabled")
private fun WebView.setupWebView(navController: NavController, context: Context) {
    // Transparent, so the white panel behind shows wherever the page draws no background.
    setBackgroundColor(android.graphics.Color.TRANSPARENT)
    isVerticalScrollBarEnabled = false
    isHorizontalScrollBarEnabled = false

    // Enable JavaScript
    settings.javaScriptEnabled = true

    // Template pages call PianoAndroid.customEvent, and events go out with the NavController and
    // Context captured when the WebView was created.
    addJavascriptInterface(object : CustomEventBridge() {
        @JavascriptInterface
        override fun customEvent(eventData: String) {
            // Forward custom events from the template to Piano
            Piano.onCustomEvent(eventData, navController, context)
        }
    }, "PianoAndroid")

    // Media in the template does not start playing without a user gesture.
    settings.mediaPlaybackRequiresUserGesture = true
    // Keeps the renderer at important priority while the view is visible; the true flag lets that
    // priority be dropped when it is not visible.
    setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_IMPORTANT, true)
}
