/*
 * Base for JavaScript bridges; setHeight does nothing unless overridden.
 */
package app.ui.components

import android.webkit.JavascriptInterface

abstract class JsBridge {
    @JavascriptInterface
    open fun setHeight(height: String) {}
}
