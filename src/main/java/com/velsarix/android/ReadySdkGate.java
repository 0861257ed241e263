package com.velsarix.android;

import Z6.J_2;

import n7.u_2;
import n7.v_2;

import m7.l_2;

/**
 * Passes the SDK to delegate only while it is active. An inactive SDK is dropped with no retry
 * here.
 */
public final class ReadySdkGate extends v_2 implements l_2 {
    public final l_2 delegate;

    public ReadySdkGate(l_2 readyCallback) {
        super(1);
        this.delegate = readyCallback;
    }

    @Override
    public final Object e0(Object o) {
        MainSdk it = (MainSdk) o;
        u_2.f(it, "it");
        if (it.isActive()) {
            this.delegate.e0(it);
        }

        return J_2.a;
    }
}
