package app.views

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.composable
import androidx.navigation.createGraph
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppLinkWebViewClientTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun browseLinksOpenAFeedTheBrowserOrAnEmail() {
        val nav = NavHostController(app).apply {
            navigatorProvider.addNavigator(ComposeNavigator())
            graph = createGraph(startDestination = "BROWSE") { composable("BROWSE") {}; composable("FEED/{slug}") {} }
        }
        val client = AppLinkWebViewClient(app, nav, false)

        client.shouldOverrideUrlLoading(null, request("native://news"))
        assertEquals("news", nav.currentBackStackEntry?.arguments?.getString("slug"))

        client.shouldOverrideUrlLoading(null, request("external://www.example.com/a"))
        assertEquals("BROWSE", nav.currentDestination?.route)
        val browser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://www.example.com/a", browser.action to browser.dataString)

        client.shouldOverrideUrlLoading(null, request("mailto:help@news.example"))
        val email = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO to "mailto:help@news.example", email.action to email.dataString)
    }
}
