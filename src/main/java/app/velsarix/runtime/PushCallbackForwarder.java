/*
 * Bridges a Play services token Task to a two-argument Kotlin callback: completion and failure are
 * each handed, together with the callback, to the matching PNHelpers routine.
 */
package app.velsarix.runtime;

import com.velsarix.android.PNHelpers;
import kotlin.jvm.functions.Function2;

public final class PushCallbackForwarder implements com.google.android.gms.tasks.OnCompleteListener, com.google.android.gms.tasks.OnFailureListener {
    public final Function2 callback;

    public PushCallbackForwarder(Function2 callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Exception error) {
        PNHelpers.onTokenFailure(this.callback, error);
    }

    @Override
    public void onComplete(com.google.android.gms.tasks.Task result) {
        PNHelpers.onTokenSuccess(this.callback, result);
    }
}
