package app.velsarix.runtime;

import java.util.List;

import m7.l_2;

import n7.v_2;

/**
 * kind 0 queues addToCart and any other kind queues updateCart. Both pass the same items to
 * CartUpdateAction with mode 0 or 1 and label the dispatcher with the API signature.
 */
public final class CartItemsSubmitter extends v_2 implements l_2 {
    public final int kind;
    public final List items;

    public CartItemsSubmitter(List list, int kind) {
        super(1);
        this.kind = kind;
        this.items = list;
    }

    @Override
    public final Object e0(Object obj) {
        switch (this.kind) {
            case 0:
                com.velsarix.android.b_2 sdk = (com.velsarix.android.b_2) obj;
                n7.u_2.f(sdk, "sdk");
                CartUpdateAction cartUpdateAction = new CartUpdateAction(sdk, this.items, 0);
                com.velsarix.android.b_2.n.a(new CallbackDispatcher("addToCart(items:)", cartUpdateAction));
                return Z6.J_2.a;
            default:
                com.velsarix.android.b_2 sdk2 = (com.velsarix.android.b_2) obj;
                n7.u_2.f(sdk2, "sdk");
                CartUpdateAction cartUpdateAction2 = new CartUpdateAction(sdk2, this.items, 1);
                com.velsarix.android.b_2.n.a(new CallbackDispatcher("updateCart(items:)", cartUpdateAction2));
                return Z6.J_2.a;
        }
    }
}
