package app.ui.components

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.navigation.NavHostController
import app.navigation.Screen
import app.piano.CustomEventBridge
import app.settings.AccessStatus
import app.settings.AppConfig
import app.settings.Piano
import app.settings.PianoConfig
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PaywallViewTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun webView(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { webView(group.getChildAt(it)) } }

    @Test
    fun thePaywallTemplateSizesItselfAndItsCloseEventHidesIt() {
        AppConfig.piano = PianoConfig(paywallEnabled = true, templateIdsIAP = listOf("OTPAYWALL1"))
        AccessStatus.updateStatus(AccessStatus.UNDETERMINED, AccessStatus.UNDETERMINED)
        val screen = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val activity = screen.get()
        val nav = NavHostController(activity)
        Piano.showExperience(Screen.ARTICLE, nav, false, "story")
        activity.setContent { PaywallOverlayView(nav, Piano.paywallState.collectAsState().value) {} }
        compose.waitForIdle()
        val web = webView(activity.window.decorView)!!
        assertEquals(Piano.templateName, shadowOf(web).lastLoadedUrl)

        (shadowOf(web).getJavascriptInterface("TDBAndroid") as JsBridge).setHeight("600")
        (shadowOf(web).getJavascriptInterface("PianoAndroid") as CustomEventBridge).customEvent("""{"eventName":"close"}""")
        assertEquals(ViewState.Hidden, Piano.paywallState.value)
        compose.waitForIdle()
        screen.destroy()
    }
}
