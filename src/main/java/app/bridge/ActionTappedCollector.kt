package app.bridge

import android.util.Log
import app.services.AppServices

class ActionTappedCollector(private val owner: SessionTracker) {
    suspend fun invokeSuspend() {
        val services = AppServices.getInstance()
        val flow = services.dispatcher?.extras
        // With no dispatcher or extras flow, nothing is collected and the call only logs.
        if (flow == null) {
            Log.d("FentetecMobile", "Action Tapped Flow is null")
        } else {
            flow.collect(ActionTapCollector(owner, 1))
        }

    }
}
