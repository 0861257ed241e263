/*
 * Holds one static cv instance labelled "ClientTelemetry.API", built once from a b_2 and a z5.d_2.
 * The client's constructor passes the context, API, options and settings unchanged to f_2.
 */
package telemetry.client;

import V3.e_2;
import V3.f_2;

import Z3.b_2;

import android.content.Context;

import com.google.android.gms.internal.ads.cv;

public final class TelemetryClient extends f_2 {
    public static final cv CLIENT_TELEMETRY_API;

    static {
        z5.d_2 clientKey = new z5.d_2(13);
        b_2 clientBuilder = new b_2(0);
        CLIENT_TELEMETRY_API = new cv("ClientTelemetry.API", clientBuilder, clientKey);
    }

    public TelemetryClient(Context context, cv api, V3.b_2 options, e_2 settings) {
        super(context, api, options, settings);
    }
}
