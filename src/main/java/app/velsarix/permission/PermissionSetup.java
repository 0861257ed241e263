/*
 * Keeps the stored push subscription state in line with the notification permission the system
 * reports. syncPermissionState compares the current grant with the stored status. When they
 * disagree, it fetches the push token with a PermissionUpdateCallback that records the grant and
 * the matching event. schedulePermissionWorker registers a periodic worker for the same check on
 * Android 13 and later, and runs one sync at once.
 */
package app.velsarix.permission;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import app.velsarix.runtime.SessionStore;

import com.velsarix.android.MainSdk;
import com.velsarix.android.PNHelpers;
import com.velsarix.android.services.PermissionWorker;

import app.messaging.model.EventType;
import app.messaging.model.SubscriptionStatus;

import models.TrackedEvent;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

import androidx.core.content.ContextCompat;

/**
 * Helper for permission request registration and state synchronization.
 */
public abstract class PermissionSetup {

    public static void syncPermissionState(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        MainSdk velsarix = MainSdk.Companion.getInstance();
        if (velsarix != null) {
            int granted = ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS");
            SessionStore pushStore = velsarix.getPushStore();
            SubscriptionStatus status = pushStore.getPermissionState();
            // Event to track and new status; both null when nothing changes
            Pair transition = new Pair(null, null);

            // A null stored status throws a NullPointerException here, and any unlisted status
            // reaches the default branch.
            switch (status) {
                case SUBSCRIBED:
                    // A subscribed user whose permission is now denied is recorded as a manual
                    // unsubscribe with status DENIED.
                    if (granted == PackageManager.PERMISSION_DENIED) {
                        transition = new Pair(TrackedEvent.create(context, EventType.MANUAL_UNSUBSCRIBED),
                                SubscriptionStatus.DENIED);
                    } else if (granted != PackageManager.PERMISSION_GRANTED) {
                        transition = new Pair(TrackedEvent.create(context, EventType.UNSUBSCRIBED),
                                SubscriptionStatus.NOT_DETERMINED);
                    }
                    break;
                case DISMISSED:
                case DENIED:
                    // Dismissed and denied states, like undetermined ones, move to SUBSCRIBED with
                    // a token-received event once permission is granted. Otherwise they stay as
                    // they are.
                    if (granted == PackageManager.PERMISSION_GRANTED) {
                        transition = new Pair(TrackedEvent.create(context, EventType.TOKEN_RECEIVED),
                                SubscriptionStatus.SUBSCRIBED);
                    }
                    break;
                case NOT_DETERMINED:
                    if (granted == PackageManager.PERMISSION_GRANTED) {
                        transition = new Pair(TrackedEvent.create(context, EventType.TOKEN_RECEIVED),
                                SubscriptionStatus.SUBSCRIBED);
                    }
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            TrackedEvent trackedEvent = (TrackedEvent) transition.getFirst();
            SubscriptionStatus status2 = (SubscriptionStatus) transition.getSecond();
            // Both halves are set together, so the token fetch runs only when a branch above chose
            // a transition.
            if (status2 != null && trackedEvent != null) {
                PNHelpers.fetchToken(new PermissionUpdateCallback(velsarix, granted, trackedEvent));
            }
        }
    }

    public static void schedulePermissionWorker(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The POST_NOTIFICATIONS runtime permission exists only from API 33, so older versions
        // skip both the scheduling and the sync.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return;
        }

        WorkManager workManager = WorkManager.getInstance(context);
        Intrinsics.checkNotNullExpressionValue(workManager, "getInstance(context)");

        // Twenty minutes is above WorkManager's 15-minute minimum period.
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(PermissionWorker.class, 20L, TimeUnit.MINUTES)
                .build();

        // REPLACE swaps out any worker already queued under this name, so repeated calls keep a
        // single periodic job.
        workManager.enqueueUniquePeriodicWork("PNPermissionWorkRequest", ExistingPeriodicWorkPolicy.REPLACE, request);
        // The first check runs now instead of waiting for the first period.
        syncPermissionState(context);
    }
}
