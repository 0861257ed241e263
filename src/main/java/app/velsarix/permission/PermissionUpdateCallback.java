/*
 * Handles the result of a push-token fetch. It saves a non-null token and tells the ready listener
 * when the grant differs from the stored authorization status. It then clears the dismissed flag,
 * stores the new grant and queues the tracked event. When the grant is -1, it exits with
 * PERMISSIONS_DENIED.
 */
package app.velsarix.permission;

import app.velsarix.runtime.SessionStore;

import kotlin.Unit;

import app.messaging.model.PermissionStatus;
import app.messaging.model.ReasonCode;
import app.messaging.model.StorageKey;

import models.TrackedEvent;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

import com.velsarix.android.MainSdk;

import callbacks.ReadyListener;

/**
 * Two-argument callback receiving the push token and an error.
 */
public final class PermissionUpdateCallback extends Lambda implements Function2 {
    public final MainSdk velsarix;
    public final int grantResult;
    public final TrackedEvent subscriptionInfo;

    public PermissionUpdateCallback(MainSdk velsarix, int grantResult,
            TrackedEvent trackedEvent) {
        // An arity of 2 matches the token and error arguments that invoke receives.
        super(2);
        this.velsarix = velsarix;
        this.grantResult = grantResult;
        this.subscriptionInfo = trackedEvent;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        String token = (String) obj;
        Throwable throwable = (Throwable) obj2;

        MainSdk velsarix = this.velsarix;
        int grantResult = this.grantResult;
        TrackedEvent trackedEvent = this.subscriptionInfo;

        if (token != null) {
            velsarix.getPushStore().storage.put(token, StorageKey.TOKEN.getKey());
        }
        Integer storedStatus = velsarix.getPushStore().getAuthorizationStatus();
        // A missing stored status counts as a change; for example, a stored 0 and a grant of -1
        // notify the listener. This check must come before the new grant is stored below, or the
        // two values would always be equal.
        if (storedStatus == null || storedStatus != grantResult) {
            ReadyListener eventListener = velsarix.getSdkReadyListener();
            if (eventListener != null) {
                eventListener.onPermissionChanged(PermissionStatus.Companion.fromRawValue(grantResult));
            }
        }
        velsarix.getPushStore().setDismissed(false);
        SessionStore pushStore = velsarix.getPushStore();
        pushStore.storage.put(Integer.valueOf(grantResult), StorageKey.AUTHORIZATION_STATUS.getKey());

        velsarix.getSubscriber().addEvent(trackedEvent);

        // -1 is the value of PackageManager.PERMISSION_DENIED.
        if (grantResult == -1) {
            velsarix.exit(ReasonCode.PERMISSIONS_DENIED);
        }
        return Unit.INSTANCE;
    }
}
