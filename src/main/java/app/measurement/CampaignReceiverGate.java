/*
 * Base receiver whose static isEnabled asks zzfu.zzi about the named receiver class, passing true,
 * and keeps the first answer for the rest of the process.
 */
package app.measurement;

import X3.y_2;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.google.android.gms.internal.gtm.zzfu;

public abstract class CampaignReceiverGate extends BroadcastReceiver {
    static Boolean cachedEnabled = null;

    // The result is computed once and cached.
    public static boolean isEnabled(Context context) {
        // Runs on every call, even when a cached answer is returned.
        y_2.i(context);
        if (cachedEnabled != null) {
            return cachedEnabled.booleanValue();
        }
        boolean enabled = zzfu.zzi(context, "com.google.android.gms.analytics.CampaignTrackingReceiver", true);
        // The cache is static, so later calls return this value whatever context they pass.
        cachedEnabled = enabled;
        return enabled;
    }
}
