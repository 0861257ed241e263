package app.bridge

import android.util.Log
import app.core.AppServices
import kotlinx.coroutines.CoroutineScope

class TappedFlowCollector(private val tracker: SessionTracker) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val notifications = AppServices.getInstance().notifications
        // Both missing cases log and return without collecting.
        if (notifications == null) {
            Log.d("FentetecMobile", "Tapped Flow is null")
            return
        }
        val actionFlow = notifications.callback
        if (actionFlow == null) {
            Log.d("FentetecMobile", "Tapped Flow is null")
            return
        }
        // collect suspends until the flow completes or the coroutine is cancelled.
        actionFlow.collect(NotificationTapHandler(tracker, 0))
    }

}
