/*
 * Builds a result for one request. Method c writes the request parameters, the bundle and a new Ao
 * into the Gf held in b. It then builds an ae from a's b, a Gf made from that one, and c, and
 * returns what that loader's a gives for its b.
 */
package com.google.android.gms.internal.ads;

import android.os.Bundle;

public final class Il extends Hl {
    public final Xd a;
    public final Gf b;
    public final Gg c;
    public final Ll d;
    public final cl e;

    public Il(Xd requestContext, Gf requestState, Gg signalComponent, Ll payloadFactory, cl slotHolder) {
        this.a = requestContext;
        this.b = requestState;
        this.c = signalComponent;
        this.d = payloadFactory;
        this.e = slotHolder;
    }

    @Override
    public final Zo c(vo requestParams, Bundle bundle, lo requestConfig, qo requestWrapper) {
        Gf requestState = this.b;
        requestState.b = requestParams;
        requestState.c = bundle;
        requestState.e = new Ao(requestWrapper, requestConfig, this.d, 9, (byte) 0);
        T5 signalFlag = W5_2.S2;
        if ((Boolean) C3.r_2.d.c.a(signalFlag)) {
            // When the check is false, f keeps whatever an earlier call left, since nothing here
            // resets it.
            requestState.f = this.e;
        }
        Xd parentContext = this.a.b;
        Gf stateCopy = new Gf(requestState);
        Gg signalComponent = this.c;
        kz.i(signalComponent, Gg.class);
        vf loader = new ae(parentContext, signalComponent, stateCopy, new Ni(9), null, null).c();
        return loader.a(loader.b());
    }
}
