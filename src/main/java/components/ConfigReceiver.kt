package components

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.bridge.InAppMessageView

/** Places the banner again when the configuration (rotation, size) changes. */
class ConfigReceiver(private val owner: Any, val kind: Int) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        (owner as InAppMessageView).updatePosition()
    }
}
