/*
 * Client subclass that supplies the service start action from v() and the interface descriptor
 * from u(). o() turns a bound IBinder into a TelemetryServiceProxy, r() returns an empty Bundle,
 * and the other overrides return fixed values. The constructor passes a fixed 270 to the base,
 * together with the common settings and two callbacks.
 */
package telemetry.client;

import X3.h;
import X3.n_2;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

public final class TelemetryClientImpl extends h {
    public final n_2 clientSettings;

    public TelemetryClientImpl(Context context, Looper looper, n5.b_2 commonSettings, n_2 settings, W3.n_2 callbacks, W3.n_2 failureListener) {
        super(context, looper, 270, commonSettings, callbacks, failureListener);
        this.clientSettings = settings;
    }

    @Override
    public final int e() {
        return 203400000;
    }

    @Override
    public final IInterface o(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        // queryLocalInterface returns an in-process implementation for this descriptor, if there
        // is one. It is reused only when it is already a TelemetryServiceProxy; otherwise the
        // binder is wrapped in a new proxy.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
        if (queryLocalInterface instanceof TelemetryServiceProxy) {
            return (TelemetryServiceProxy) queryLocalInterface;
        }
        return new TelemetryServiceProxy(iBinder, "com.google.android.gms.common.internal.service.IClientTelemetryService", 2);
    }

    @Override
    public final U3.d_2[] q() {
        return i4.b_2.b;
    }

    @Override
    public final Bundle r() {
        n_2 settings = this.clientSettings;
        // getClass() throws NullPointerException when clientSettings is null. Otherwise the
        // settings add nothing to the bundle.
        settings.getClass();
        return new Bundle();
    }

    @Override
    public final String u() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public final String v() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    public final boolean w() {
        return true;
    }
}
