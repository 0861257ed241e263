package com.velsarix.android;

import Z6.J_2;

import n7.u_2;
import n7.v_2;

import m7.l_2;

/**
 * Error callback that accepts the throwable and drops it. The one shared INSTANCE serves every
 * caller.
 */
public final class ErrorIgnoringHandler extends v_2 implements l_2 {
    public static final ErrorIgnoringHandler INSTANCE = new ErrorIgnoringHandler(1);

    public ErrorIgnoringHandler(int arity) {
        super(arity);
    }

    @Override
    public final Object e0(Object o) {
        u_2.f((Throwable) o, "it");
        return J_2.a;
    }
}
