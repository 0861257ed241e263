/*
 * Zero-argument Kotlin function whose single shared instance returns, on each call, the result of
 * PNHelpers.isFirebaseAvailable as an Object.
 */
package app.velsarix.runtime;

import com.velsarix.android.PNHelpers;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DeviceInfoProvider extends Lambda implements Function0 {
    public static final DeviceInfoProvider INSTANCE = new DeviceInfoProvider(0);

    public DeviceInfoProvider(int arity) {
        super(arity);
    }

    @Override
    public final Object invoke() {
        return PNHelpers.isFirebaseAvailable();
    }
}
