/*
 * Drives AuthenticationView's login end to end. The composed web view must load Piano.loginUrl.
 * The test then posts the login form itself and hands the resulting redirect to the web view's
 * client, as the page would. Handling that redirect must end with Settings recording the reader as
 * REGISTERED. webView finds, in the activity's view tree, the web view that compose placed there.
 */
package app.views

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.navigation.NavHostController
import app.api.PianoService
import app.settings.AccessStatus
import app.settings.AppConfig
import app.settings.Piano
import app.settings.PianoConfig
import app.settings.Settings
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StandIns
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class AuthenticationViewTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Depth-first search: returns the view itself when it is a WebView, otherwise the first
     * WebView among a group's children in child order, or null for a leaf that is not one.
     */
    private fun webView(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { webView(group.getChildAt(it)) } }

    @Test
    fun theLoginPageRedirectsWithACodeThatSignsTheReaderIn() {
        StandIns.installAll()
        // Assigned before setContent, so this config is in place when the view first composes.
        AppConfig.piano = PianoConfig(paywallEnabled = true, resIdsPaid = listOf("RPAID01"), resIdsReg = listOf("RREG01"))
        val screen = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val activity = screen.get()
        val settings = Settings(activity)
        activity.setContent { AuthenticationView(true, "LOGIN", PianoService(settings), NavHostController(activity)) }
        compose.waitForIdle()
        val web = webView(activity.window.decorView)!!
        assertEquals(Piano.loginUrl, shadowOf(web).lastLoadedUrl)

        // The page's form, sent as the web view would send it, answers with a redirect to the app.
        val form = URL(Piano.loginUrl).openConnection() as HttpURLConnection
        // Redirects are not followed, so the response keeps its Location header instead of the
        // connection fetching that address.
        form.instanceFollowRedirects = false
        form.requestMethod = "POST"
        form.doOutput = true
        form.outputStream.use { it.write("email=reader%40example.com&password=reader&redirect_uri=https://www.newsroom.example".toByteArray()) }
        // Built as a main-frame redirect with no gesture and a GET method, the shape in which a
        // server redirect reaches a web view client.
        val redirect = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(form.getHeaderField("Location"))
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, redirect)

        // The status is polled for up to 10 seconds. Each round drains the main looper and sleeps
        // 50 ms. The assertion after the loop reports the failure if REGISTERED never arrives.
        val until = System.currentTimeMillis() + 10_000
        while (runBlocking { settings.membershipStatusForTinyPass.first() } != AccessStatus.REGISTERED && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertEquals(AccessStatus.REGISTERED, runBlocking { settings.membershipStatusForTinyPass.first() })
        compose.waitForIdle()
        screen.destroy()
    }
}
