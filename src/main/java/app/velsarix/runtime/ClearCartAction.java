/*
 * Singleton function that, given a non-null MainSdk, schedules CartOperations kind 1 through
 * MainSdk.Companion.runWhenReady inside a CallbackDispatcher labelled "clearCart()". That branch
 * tracks UPDATE_CART with an empty item list.
 */
package app.velsarix.runtime;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class ClearCartAction extends Lambda implements Function1 {
    public static final ClearCartAction INSTANCE = new ClearCartAction(1);

    public ClearCartAction(int arity) {
        super(arity);
    }

    @Override
    public final Object invoke(Object obj) {
        com.velsarix.android.MainSdk sdk = (com.velsarix.android.MainSdk) obj;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sdk, "sdk");
        CartOperations cartOperations = new CartOperations(sdk, 1);
        com.velsarix.android.MainSdk.Companion.runWhenReady(new CallbackDispatcher("clearCart()", cartOperations));
        return kotlin.Unit.INSTANCE;
    }
}
