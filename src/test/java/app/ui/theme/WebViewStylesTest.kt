/*
 * Checks that withBodyWidth swaps only the pixel number of a body width rule and returns HTML
 * without that rule unchanged.
 */
package app.ui.theme

import org.junit.Assert.assertEquals
import org.junit.Test

class WebViewStylesTest {
    @Test
    fun bodyWidthReplacesOnlyTheNumber() {
        assertEquals("<style>body { width: 412px; }</style>", "<style>body { width: 320px; }</style>".withBodyWidth(412))
        assertEquals("<p>no style</p>", "<p>no style</p>".withBodyWidth(412))
    }
}
