/*
 * Wraps a callback so it receives the MainSdk only while that SDK is active; for an inactive SDK
 * the call is dropped without notice, and Unit is still returned.
 */
package com.velsarix.android;

import kotlin.Unit;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

public final class ReadySdkGate extends Lambda implements Function1 {
    public final Function1 delegate;

    public ReadySdkGate(Function1 readyCallback) {
        super(1);
        this.delegate = readyCallback;
    }

    @Override
    public final Object invoke(Object o) {
        MainSdk it = (MainSdk) o;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        if (it.isActive()) {
            this.delegate.invoke(it);
        }

        return kotlin.Unit.INSTANCE;
    }
}
