package handlers

import android.os.Handler
import android.os.Looper
import android.os.Message
import app.bridge.DelayedViewTask
import app.bridge.InAppMessageView
import java.lang.ref.WeakReference

/** The banner's handler: 3 hides it (auto-dismiss), 4 shows it once its owner is attached. */
class WeakHandler(looper: Looper) : Handler(looper) {
    var owner: WeakReference<InAppMessageView>? = null

    override fun handleMessage(msg: Message) {
        val view = owner?.get() ?: return
        when (msg.what) {
            3 -> view.setVisible(false)
            4 -> DelayedViewTask(view, 1).run()
        }
    }
}
