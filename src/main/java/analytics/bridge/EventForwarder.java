/*
 * Implements the x0_2 callback a and routes each call by the kind fixed at construction. Kind 0
 * casts the target to K1_2 and reacts only to names held in its z set. Every other kind casts the
 * target to K5.c_2 and forwards full events whose origin is non-null.
 */
package analytics.bridge;

import S4.f_2;

import Z4.b_2;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.K1_2;

import java.util.HashSet;

import p4.v0_2;
import p4.x0_2;

public final class EventForwarder implements x0_2 {
    public final int kind;

    public final Object target;

    public EventForwarder(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void a(long timestamp, Bundle bundle, String origin, String name) {
        String mapped;
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                K1_2 registry = (K1_2) obj;
                // For a name in the set, the value sent under "events" with code 2 is the name
                // mapped through v0_2.c, or the raw name when that mapping gives null.
                if (((HashSet) registry.z).contains(name)) {
                    Bundle bundle2 = new Bundle();
                    f_2 filter = b_2.a;
                    mapped = v0_2.c(name, v0_2.g, v0_2.e);
                    if (mapped == null) {
                        mapped = name;
                    }
                    bundle2.putString("events", mapped);
                    ((K1_2) registry.A).p(2, bundle2);
                    return;
                }
                return;
            default:
                // A null origin or a name listed in b_2.a drops the event. Otherwise the name, the
                // timestamp and the caller's bundle (nested under "params") go out with code 3.
                if (origin != null && !b_2.a.contains(name)) {
                    Bundle bundle3 = new Bundle();
                    bundle3.putString("name", name);
                    bundle3.putLong("timestampInMillis", timestamp);
                    bundle3.putBundle("params", bundle);
                    ((K1_2) ((K5.c_2) obj).z).p(3, bundle3);
                    return;
                }
                return;
        }
    }
}
