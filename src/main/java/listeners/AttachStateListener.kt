package listeners

import android.view.View
import app.bridge.InAppMessageView

/** Hides the banner when the view that owns it leaves its window. */
class AttachStateListener(private val owner: Any, val kind: Int) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View) {}

    override fun onViewDetachedFromWindow(view: View) {
        (owner as InAppMessageView).setVisible(false)
    }
}
