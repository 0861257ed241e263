package app.velsarix.runtime;

import com.velsarix.android.PNHelpers;
import kotlin.jvm.functions.Function2;

/**
 * Routes both outcomes to one callback: failures through onTokenFailure with the exception,
 * successes through onTokenSuccess with the result.
 */
public final class PushCallbackForwarder implements u4.e_2, u4.d_2 {
    public final Function2 callback;

    public PushCallbackForwarder(Function2 callback) {
        this.callback = callback;
    }

    @Override
    public void i(Exception error) {
        PNHelpers.onTokenFailure(this.callback, error);
    }

    @Override
    public void h(u4.i_2 result) {
        PNHelpers.onTokenSuccess(this.callback, result);
    }
}
