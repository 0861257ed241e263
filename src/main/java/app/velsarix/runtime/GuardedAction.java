/*
 * Wraps an action so it runs only when a precondition holds, and otherwise logs a warning and
 * returns Unit. The variant fixed at construction picks the check. Variant 0 treats the argument
 * as the SDK and needs a pending push token. Any other value treats it as the application config
 * and needs the e-commerce flag, a config object and a known item type. On success, variant 0
 * passes the SDK to the wrapped action, and the other variants pass the e-commerce config rather
 * than the original argument.
 */
package app.velsarix.runtime;

import com.velsarix.android.MainSdk;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import models.PNApplicationConfig;
import models.PNECommConfig;
import app.messaging.model.TrackableType;

public final class GuardedAction extends Lambda implements Function1 {
    public final Function1 $action;
    public final int variant;

    public GuardedAction(int variant, Function1 function1) {
        super(1);
        this.variant = variant;
        this.$action = function1;
    }

    @Override
    public final Object invoke(Object obj) {
        int variant = this.variant;
        Unit unit = Unit.INSTANCE;
        Function1 lambda = this.$action;
        switch (variant) {
            case 0:
                MainSdk sdk = (MainSdk) obj;
                Intrinsics.checkNotNullParameter(sdk, "sdk");
                if (sdk.getPushStore().hasPendingToken()) {
                    lambda.invoke(sdk);
                    return unit;
                }
                SdkLogging.logger.warn("User is not currently subscribed and can not use this method.");
                return unit;
            default:
                PNApplicationConfig appConfig = (PNApplicationConfig) obj;
                Intrinsics.checkNotNullParameter(appConfig, "appConfig");
                // The checks run in order and each failure returns at once, so a config lacking
                // the flag never reaches the null or item-type checks and logs only one warning.
                if (!appConfig.getFlags().contains("FEAT_DOMAIN_INTEGRATIONS_ECOMM")) {
                    SdkLogging.logger.warn("E-Commerce support is not currently enabled for this application");
                    return unit;
                }
                PNECommConfig ecommConfig = appConfig.getEcommConfig();
                if (ecommConfig == null) {
                    SdkLogging.logger.warn("E-Commerce configuration is not defined for this application");
                    return unit;
                }
                if (ecommConfig.parseItemType() != TrackableType.UNKNOWN) {
                    lambda.invoke(ecommConfig);
                    return unit;
                }
                SdkLogging.logger.warn("E-Commerce configuration has unrecognized item type: " + ecommConfig.getItemTypeRawValue());
                return unit;
        }
    }
}
