/*
 * Answers PushSdk soft-unsubscribe queries from the current MainSdk and queues the soft
 * unsubscribe and resubscribe actions to run after the SDK loads. The query methods return null
 * when no SDK is current; isSoftUnsubscribed and hasPendingToken also return null when the SDK has
 * no store. The soft-unsubscribe flag is read from the store's preferences under
 * SOFT_UNSUBSCRIBE_STATUS.
 */
package com.velsarix.android;

import app.messaging.model.StorageKey;
import app.messaging.model.SubscriptionStatus;

import app.velsarix.runtime.GuardedAction;
import app.velsarix.runtime.PushSdk;
import app.velsarix.runtime.SessionStore;
import app.velsarix.runtime.SoftResubscribeAction;
import app.velsarix.runtime.SoftUnsubscribeAction;

import ad.bridge.LocalStorage;



public final class SubscriptionStatusProvider implements PushSdk {
    /**
     * Returns true only when the SDK is loaded and active, UDR is off, no token is pending,
     * permission is neither DENIED nor DISMISSED, and the stored flag is false. Any failed
     * condition gives false; no current SDK gives null.
     */
    public final Boolean canSoftUnsubscribe() {
        MainSdk instance = MainSdk.Companion.getCurrentSdk();
        Boolean eligible = null;
        if (instance != null) {
            boolean notSoftUnsubscribed = false;
            if (instance.isLoaded() && instance.isActive() &&
                    !instance.getPushStore().isUdrEnabled() &&
                    !instance.getPushStore().hasPendingToken() &&
                    instance.getPushStore().getPermissionState() != SubscriptionStatus.DENIED &&
                    instance.getPushStore().getPermissionState() != SubscriptionStatus.DISMISSED) {

                LocalStorage storage = instance.getPushStore().storage;
                String key = StorageKey.SOFT_UNSUBSCRIBE_STATUS.getKey();
                boolean defaultValue = false;
                // A missing key reads as false, so a device that never stored the flag is
                // eligible.
                if (!storage.preferences.getBoolean(key, defaultValue)) {
                    notSoftUnsubscribed = true;
                }
            }
            eligible = notSoftUnsubscribed;
        }
        return eligible;
    }

    public final Boolean isSoftUnsubscribed() {
        MainSdk sdk = MainSdk.Companion.getCurrentSdk();
        if (sdk == null) {
            return null;
        }
        SessionStore store = sdk.getPushStore();
        if (store == null) {
            return null;
        }
        String key = StorageKey.SOFT_UNSUBSCRIBE_STATUS.getKey();
        boolean defaultValue = false;
        LocalStorage storage = store.storage;
        // Returns the stored boolean directly, or false when it was never written.
        return storage.preferences.getBoolean(key, defaultValue);
    }

    public final Boolean hasPendingToken() {
        MainSdk sdk = MainSdk.Companion.getCurrentSdk();
        if (sdk == null) {
            return null;
        }
        SessionStore store = sdk.getPushStore();
        if (store == null) {
            return null;
        }
        return store.hasPendingToken();
    }

    /**
     * Both soft actions are wrapped in GuardedAction and handed to runAfterLoad. Nothing here
     * reports whether or when they ran.
     */
    public final void softUnsubscribe() {
        SoftUnsubscribeAction action = SoftUnsubscribeAction.INSTANCE;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(action, "runnable");
        MainSdk.Companion.runAfterLoad(new GuardedAction(0, action));
    }

    public final void softResubscribe() {
        SoftResubscribeAction action = SoftResubscribeAction.INSTANCE;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(action, "runnable");
        MainSdk.Companion.runAfterLoad(new GuardedAction(0, action));
    }
}
