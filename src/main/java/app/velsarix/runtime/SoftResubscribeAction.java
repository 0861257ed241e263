/*
 * Resumes notifications for a soft-unsubscribed user. It reads the SOFT_UNSUBSCRIBE_STATUS flag
 * from the push store, treating an unset key as false. Only when the flag is true does it log,
 * track SOFT_RESUBSCRIBE and set the flag back to false. Otherwise it only logs.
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

public final class SoftResubscribeAction extends Lambda implements Function1 {
    public static final SoftResubscribeAction INSTANCE = new SoftResubscribeAction(1);

    public SoftResubscribeAction(int arity) {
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
        if (storage.preferences.getBoolean(key, false)) {
            SdkLogging.logger.info("The user's notifications have been resumed.");
            sdk.getSubscriber().trackEvent(EventType.SOFT_RESUBSCRIBE, null);
            LocalStorage pushStorage = sdk.getPushStore().storage;
            // Clearing the flag sends any repeat call down the else branch, so the event goes out
            // once per pause.
            pushStorage.put(Boolean.FALSE, storageKey.getKey());
        } else {
            SdkLogging.logger.info("The user is not in a soft unsubscribe status.");
        }
        return Unit.INSTANCE;
    }
}
