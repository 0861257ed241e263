/*
 * Checks Screen's routes. An article route drops the slug's outer slashes and encodes the inner
 * one, with source and position as query. An encoded URL maps to WEBVIEW, an unknown route falls
 * back to HOME, and only a native-scheme link names a screen.
 */
package app.navigation

import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScreenTest {
    @Test
    fun routesAndLinksNameTheirScreens() {
        val article = Screen.articleRoute(Screen.HOME, "/news/x/", position = 3)
        assertEquals("ARTICLE/news%2Fx?source=HOME&position=3", article)
        assertEquals(Screen.ARTICLE, Screen.fromRoute(article))
        assertEquals(Screen.WEBVIEW, Screen.fromRoute(Screen.routeFor("https%3A%2F%2Fa.example%2Fb")))
        assertEquals(Screen.HOME, Screen.fromRoute("NOSUCH/1"))
        assertEquals(Screen.IAP, Screen.fromDeepLink(Uri.parse("native://IAP/x")))
        assertNull(Screen.fromDeepLink(Uri.parse("https://IAP")))
    }
}
