/*
 * Feeds notification taps from the client's dispatcher into a NotificationTapHandler for the
 * tracker.
 */
package app.bridge

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow

class TappedFlowCollector(private val tracker: SessionTracker) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val notifications = ApiClient.get().dispatcher
        // Both missing cases log the same message and end the job.
        if (notifications == null) {
            Log.d("FentetecMobile", "Tapped Flow is null")
            return
        }
        val actionFlow = notifications.callback as MutableSharedFlow<*>?
        if (actionFlow == null) {
            Log.d("FentetecMobile", "Tapped Flow is null")
            return
        }
        // Collecting a shared flow never completes normally, so this suspends until the scope is
        // cancelled.
        actionFlow.collect(NotificationTapHandler(tracker, 0))
    }

}
