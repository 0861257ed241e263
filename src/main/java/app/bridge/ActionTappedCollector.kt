/*
 * Coroutine body that collects the dispatcher's extras shared flow, passing each emitted value to
 * a NotificationTapHandler for the owner; if there is no such flow it only logs.
 */
package app.bridge

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow

class ActionTappedCollector(private val owner: SessionTracker) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val services = ApiClient.get()
        val flow = services.dispatcher?.extras as MutableSharedFlow<*>?
        if (flow == null) {
            Log.d("FentetecMobile", "Action Tapped Flow is null")
        } else {
            flow.collect(NotificationTapHandler(owner, 1))
        }

    }
}
