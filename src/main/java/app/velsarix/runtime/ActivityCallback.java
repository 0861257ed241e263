/*
 * Activity callback whose change hook by default only null-checks its argument; implementers must
 * supply the readiness handler.
 */
package app.velsarix.runtime;

import android.app.Activity;

import kotlin.jvm.internal.Intrinsics;

public interface ActivityCallback {
    default void onActivityChanged(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    void onActivityReady(Activity activity);
}
