/*
 * Answers UserProfileSdk queries by reading the anonymous id and permission state from the current
 * SDK's session store. Each getter returns null when no SDK is current or the SDK has no store, so
 * callers must handle null whenever either is missing.
 */
package com.velsarix.android;

import app.messaging.model.SubscriptionStatus;

import app.velsarix.runtime.UserProfileSdk;
import app.velsarix.runtime.SessionStore;

public final class CurrentSdkInfoProvider implements UserProfileSdk {
    public final String getAnonymousId() {
        final MainSdk instance = MainSdk.Companion.getCurrentSdk();
        if (instance == null) {
            return null;
        }
        final SessionStore store = instance.getPushStore();
        if (store == null) {
            return null;
        }
        return store.getAnonymousId();
    }

    public final SubscriptionStatus getPermissionState() {
        final MainSdk instance = MainSdk.Companion.getCurrentSdk();
        if (instance == null) {
            return null;
        }
        final SessionStore store = instance.getPushStore();
        if (store == null) {
            return null;
        }
        return store.getPermissionState();
    }
}
