package stubs

import android.webkit.WebSettings
import android.webkit.WebView
import androidx.webkit.WebSettingsCompat
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowWebView
import java.lang.ref.WeakReference

/**
 * Stand-in for the device's web view engine, which Robolectric has not: no page loads or runs its
 * scripts, so the start command plays what a page's script does (its js step). This shadow (named
 * in robolectric.properties) keeps the web views that were given JavaScript bridges, for that step
 * to find also while they are not on screen.
 */
@Implements(WebView::class)
class WebViewEngine : ShadowWebView() {
    @RealObject
    private lateinit var view: WebView

    @Implementation
    override fun addJavascriptInterface(bridge: Any, name: String) {
        super.addJavascriptInterface(bridge, name)
        bridged.removeAll { it.get() == null || it.get() === view }
        bridged += WeakReference(view)
    }

    companion object {
        /** The web views with bridges, the latest last. */
        val bridged = mutableListOf<WeakReference<WebView>>()
    }
}

/**
 * The engine's side of androidx.webkit's algorithmic darkening, which a device's web view engine
 * supports from Android 13 on and Robolectric's has not: the setting is taken (no page is drawn
 * here). Named in robolectric.properties, which instruments androidx.webkit for it.
 */
@Implements(WebSettingsCompat::class)
class WebSettingsEngine {
    companion object {
        @JvmStatic
        @Implementation
        fun setAlgorithmicDarkeningAllowed(settings: WebSettings, allow: Boolean) {
        }
    }
}
