/*
 * Pauses notifications through the SOFT_UNSUBSCRIBE_STATUS flag in the push store. When the flag
 * reads false, it logs, tracks SOFT_UNSUBSCRIBE and stores true. When the flag is already true, it
 * only logs. The resubscribe action clears the same key, so pause and resume alternate and each
 * event fires once per change.
 */
package app.velsarix.runtime;


import ad.bridge.LocalStorage;
import app.messaging.model.EventType;
import app.messaging.model.StorageKey;
import com.velsarix.android.MainSdk;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SoftUnsubscribeAction extends Lambda implements Function1 {
    public static final SoftUnsubscribeAction INSTANCE = new SoftUnsubscribeAction(1);

    public SoftUnsubscribeAction(int arity) {
        super(arity);
    }

    @Override
    public final Object invoke(Object obj) {
        MainSdk sdk = (MainSdk) obj;
        Intrinsics.checkNotNullParameter(sdk, "sdk");
        LocalStorage storage = sdk.getPushStore().storage;
        StorageKey storageKey = StorageKey.SOFT_UNSUBSCRIBE_STATUS;
        String key = storageKey.getKey();
        Intrinsics.checkNotNullParameter(key, "key");
        // getBoolean with a false default treats a never-written key as not paused.
        if (storage.preferences.getBoolean(key, false)) {
            SdkLogging.logger.info("The user is already in soft unsubscribe status.");
        } else {
            SdkLogging.logger.info("The user's notifications have been paused.");
            sdk.getSubscriber().trackEvent(EventType.SOFT_UNSUBSCRIBE, null);
            LocalStorage pushStorage = sdk.getPushStore().storage;
            pushStorage.put(Boolean.TRUE, storageKey.getKey());
        }
        return Unit.INSTANCE;
    }
}
