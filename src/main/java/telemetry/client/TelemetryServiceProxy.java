/*
 * Passes a binder, an interface descriptor and an int straight to X3_2's constructor, adding no
 * behaviour.
 */
package telemetry.client;

import android.os.IBinder;

import com.google.android.gms.internal.ads.X3_2;

public final class TelemetryServiceProxy extends X3_2 {
    public TelemetryServiceProxy(IBinder iBinder, String str, int i) {
        super(iBinder, str, i);
    }
}
