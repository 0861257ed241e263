/*
 * Holds an app key and Application; both are null-checked at construction, so a null for either
 * throws before any field is set.
 */
package app.velsarix.runtime;

import android.app.Application;

import kotlin.jvm.internal.Intrinsics;

public final class SdkConfig {
    public final String appKey;
    public final Application application;

    public SdkConfig(String appKey, Application application) {
        Intrinsics.checkNotNullParameter(appKey, "appKey");
        Intrinsics.checkNotNullParameter(application, "application");
        this.appKey = appKey;
        this.application = application;
    }
}
