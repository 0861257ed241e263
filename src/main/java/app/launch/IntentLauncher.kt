package app.launch

import android.app.PendingIntent
import android.util.Log

object IntentLauncher {
    /** Sends the intent a tap resolved to; a cancelled one is only logged. */
    fun launch(pendingIntent: PendingIntent?) {
        try {
            pendingIntent?.send()
        } catch (e: PendingIntent.CanceledException) {
            Log.w("FentetecMobile", "Notification intent was cancelled: ${e.localizedMessage}")
        }
    }
}
