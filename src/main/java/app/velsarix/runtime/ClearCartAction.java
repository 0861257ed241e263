package app.velsarix.runtime;

import m7.l_2;

import n7.v_2;

public final class ClearCartAction extends v_2 implements l_2 {
    public static final ClearCartAction INSTANCE = new ClearCartAction(1);

    public ClearCartAction(int arity) {
        super(arity);
    }

    @Override
    public final Object e0(Object obj) {
        com.velsarix.android.b_2 sdk = (com.velsarix.android.b_2) obj;
        n7.u_2.f(sdk, "sdk");
        CartOperations cartOperations = new CartOperations(sdk, 1);
        // Clearing reuses CartOperations kind 1, which sends UPDATE_CART, queued under the
        // "clearCart()" label.
        com.velsarix.android.b_2.n.a(new CallbackDispatcher("clearCart()", cartOperations));
        return Z6.J_2.a;
    }
}
