/*
 * Receives the page height from JavaScript, stores it in Compose state and sets the visible flag.
 */
package app.ui.components

import android.webkit.JavascriptInterface
import androidx.compose.runtime.MutableState

class HeightBridge(
    private val height: MutableState<Int>,
    private val visible: MutableState<Boolean>
) : JsBridge() {
    @JavascriptInterface
    override fun setHeight(height: String) {
        // Throws if the string is not a whole number.
        this.height.value = height.toInt()
        this.visible.value = true
    }
}
