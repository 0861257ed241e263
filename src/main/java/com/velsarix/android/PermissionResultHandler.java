package com.velsarix.android;

import app.messaging.model.PermissionStatus;
import app.messaging.model.ReasonCode;

import Z6.J_2;

import m7.p_2;
import m7.q_2;

import n7.u_2;
import n7.v_2;

/**
 * Takes a permission result. On denial it exits the SDK; otherwise it starts a config fetch whose
 * errors are dropped. Either way the result then goes to callback.
 */
public final class PermissionResultHandler extends v_2 implements p_2 {
    public final q_2 callback;
    public final MainSdk sdk;

    public PermissionResultHandler(MainSdk sdk, q_2 callbackBlock) {
        super(2);
        this.sdk = sdk;
        callback = callbackBlock;

    }

    @Override
    public final Object a0(Object o, Object o1) {
        Boolean granted = (Boolean) o;
        PermissionStatus response = (PermissionStatus) o1;
        u_2.f(response, "response");
        if (u_2.a((Object) granted, (Object) false)) {
            sdk.exit(ReasonCode.PERMISSIONS_DENIED);
        } else {
            sdk.getRequestManager().fetchConfig(new ConfigRefreshAction(sdk), ErrorIgnoringHandler.INSTANCE);
        }

        // Reached on both branches, after the exit or the fetch request, with the original granted
        // value.
        callback.Y(granted, response, null);
        return J_2.a;
    }
}
