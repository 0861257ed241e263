/*
 * Single shared action that, given the SDK, builds CartOperations variant 2 for it, wraps that in
 * a CallbackDispatcher labelled trackPurchase(), and passes it to MainSdk.Companion.runWhenReady
 * instead of calling it directly.
 */
package app.velsarix.runtime;

import com.velsarix.android.MainSdk;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class TrackPurchaseAction extends Lambda implements Function1 {
    public static final TrackPurchaseAction INSTANCE = new TrackPurchaseAction(1);

    public TrackPurchaseAction(int arity) {
        super(arity);
    }

    @Override
    public final Object invoke(Object obj) {
        MainSdk sdk = (MainSdk) obj;
        Intrinsics.checkNotNullParameter(sdk, "sdk");
        CartOperations action = new CartOperations(sdk, 2);
        MainSdk.Companion.runWhenReady(new CallbackDispatcher("trackPurchase()", action));
        return Unit.INSTANCE;
    }
}
