/*
 * Given a MainSdk, queues a cart change for the captured items. It wraps a CartUpdateAction over
 * the sdk and items in a CallbackDispatcher labelled with the public call name, then hands it to
 * MainSdk.Companion.runWhenReady. Kind 0 passes 0 to CartUpdateAction under "addToCart(items:)",
 * and a null sdk fails the intrinsic check.
 */
package app.velsarix.runtime;

import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class CartItemsSubmitter extends Lambda implements Function1 {
    public final int kind;
    public final List items;

    public CartItemsSubmitter(List list, int kind) {
        super(1);
        this.kind = kind;
        this.items = list;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                com.velsarix.android.MainSdk sdk = (com.velsarix.android.MainSdk) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sdk, "sdk");
                CartUpdateAction cartUpdateAction = new CartUpdateAction(sdk, this.items, 0);
                com.velsarix.android.MainSdk.Companion.runWhenReady(new CallbackDispatcher("addToCart(items:)", cartUpdateAction));
                return kotlin.Unit.INSTANCE;
            // Every kind other than 0 lands here, not only 1, and passes 1 to CartUpdateAction
            // under "updateCart(items:)".
            default:
                com.velsarix.android.MainSdk sdk2 = (com.velsarix.android.MainSdk) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sdk2, "sdk");
                CartUpdateAction cartUpdateAction2 = new CartUpdateAction(sdk2, this.items, 1);
                com.velsarix.android.MainSdk.Companion.runWhenReady(new CallbackDispatcher("updateCart(items:)", cartUpdateAction2));
                return kotlin.Unit.INSTANCE;
        }
    }
}
