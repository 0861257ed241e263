/*
 * Adapts a CallbackDispatcher to ActivityCallback: each ready activity is null-checked and passed
 * to the dispatcher's invoke, while change events keep the interface default.
 */
package app.velsarix.runtime;

import android.app.Activity;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityCallbackAdapter implements ActivityCallback {
    public final CallbackDispatcher handler;

    public ActivityCallbackAdapter(CallbackDispatcher handler) {
        this.handler = handler;
    }

    @Override
    public final void onActivityReady(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.handler.invoke(activity);
    }
}
