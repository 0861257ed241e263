package app.velsarix.runtime;

import m7.l_2;

import n7.v_2;

public final class ErrorIgnoringHandler extends v_2 implements l_2 {
    public static final ErrorIgnoringHandler INSTANCE = new ErrorIgnoringHandler(1);

    public ErrorIgnoringHandler(int arity) {
        super(arity);
    }

    @Override
    public final Object e0(Object obj) {
        // The throwable is discarded, not logged or rethrown.
        n7.u_2.f((Throwable) obj, "it");
        return Z6.J_2.a;
    }
}
