/*
 * Completes a permission request. A grant of false exits the SDK with PERMISSIONS_DENIED; any
 * other value, including null, starts a config fetch that ConfigRefreshAction handles and whose
 * errors ErrorIgnoringHandler drops. In both cases the original callback then gets the same grant
 * and status, with null as the third argument.
 */
package com.velsarix.android;

import app.messaging.model.PermissionStatus;
import app.messaging.model.ReasonCode;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Lambda;

public final class PermissionResultHandler extends Lambda implements Function2 {
    public final Function3 callback;
    public final MainSdk sdk;

    public PermissionResultHandler(MainSdk sdk, Function3 callbackBlock) {
        super(2);
        this.sdk = sdk;
        callback = callbackBlock;

    }

    @Override
    public final Object invoke(Object o, Object o1) {
        Boolean granted = (Boolean) o;
        PermissionStatus response = (PermissionStatus) o1;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(response, "response");
        if (kotlin.jvm.internal.Intrinsics.areEqual((Object) granted, (Object) false)) {
            sdk.exit(ReasonCode.PERMISSIONS_DENIED);
        } else {
            sdk.getRequestManager().fetchConfig(new ConfigRefreshAction(sdk), ErrorIgnoringHandler.INSTANCE);
        }

        callback.invoke(granted, response, null);
        return kotlin.Unit.INSTANCE;
    }
}
