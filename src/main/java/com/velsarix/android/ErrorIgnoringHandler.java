/*
 * Shared failure callback: it requires a non-null Throwable, discards it and returns Unit.
 * PermissionResultHandler passes it to fetchConfig, so config fetch errors there are dropped
 * without logging.
 */
package com.velsarix.android;

import kotlin.Unit;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

public final class ErrorIgnoringHandler extends Lambda implements Function1 {
    public static final ErrorIgnoringHandler INSTANCE = new ErrorIgnoringHandler(1);

    public ErrorIgnoringHandler(int arity) {
        super(arity);
    }

    @Override
    public final Object invoke(Object o) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter((Throwable) o, "it");
        return kotlin.Unit.INSTANCE;
    }
}
