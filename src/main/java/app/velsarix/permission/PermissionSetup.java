package app.velsarix.permission;

import lang.ArticleVerticalPubDateData;
import lang.Pairs;
import lang.UnmatchedBranchException;

import android.content.Context;
import android.os.Build;

import work.RepeatingRequest;
import work.WorkPolicy;

import platform.WorkScheduler;

import app.velsarix.runtime.SessionStore;

import com.velsarix.android.MainSdk;
import com.velsarix.android.PNHelpers;
import com.velsarix.android.services.PermissionWorker;

import app.messaging.model.EventType;
import app.messaging.model.SubscriptionStatus;

import models.TrackedEvent;

import java.util.concurrent.TimeUnit;

import internal.Intrinsics;

import compat.ColorResolver;

/**
 * Helper for permission request registration and state synchronization.
 */
public abstract class PermissionSetup {

    /**
     * Does nothing when no SDK instance exists.
     */
    public static void syncPermissionState(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        MainSdk velsarix = MainSdk.companion.getInstance();
        if (velsarix != null) {
            // The result is compared against 0 and -1 below. PermissionUpdateCallback treats -1 as
            // denied.
            int granted = ColorResolver.checkPermission(context, "android.permission.POST_NOTIFICATIONS");
            SessionStore pushStore = velsarix.getPushStore();
            SubscriptionStatus status = pushStore.getSubscriptionStatus();
            // Event to track and new status; both null when nothing changes
            ArticleVerticalPubDateData transition = Pairs.of(null, null);

            // Subscribed with -1 becomes DENIED, and any other non-zero result becomes
            // NOT_DETERMINED. Any non-subscribed state with 0 becomes SUBSCRIBED. A null status
            // throws in the switch.
            switch (status) {
                case SUBSCRIBED:
                    if (granted == -1) {
                        transition = Pairs.of(TrackedEvent.Factory.create(TrackedEvent.Companion, context, EventType.MANUAL_UNSUBSCRIBED, null, null, 12, null),
                                SubscriptionStatus.DENIED);
                    } else if (granted != 0) {
                        transition = Pairs.of(TrackedEvent.Factory.create(TrackedEvent.Companion, context, EventType.UNSUBSCRIBED, null, null, 12, null),
                                SubscriptionStatus.NOT_DETERMINED);
                    }
                    break;
                case DISMISSED:
                case DENIED:
                    if (granted == 0) {
                        transition = Pairs.of(TrackedEvent.Factory.create(TrackedEvent.Companion, context, EventType.TOKEN_RECEIVED, null, null, 12, null),
                                SubscriptionStatus.SUBSCRIBED);
                    }
                    break;
                case NOT_DETERMINED:
                    if (granted == 0) {
                        transition = Pairs.of(TrackedEvent.Factory.create(TrackedEvent.Companion, context, EventType.TOKEN_RECEIVED, null, null, 12, null),
                                SubscriptionStatus.SUBSCRIBED);
                    }
                    break;
                default:
                    throw new UnmatchedBranchException();
            }
            TrackedEvent trackedEvent = (TrackedEvent) transition.first();
            SubscriptionStatus status2 = (SubscriptionStatus) transition.second();
            // The token is fetched only on a transition. The status chosen here is not stored. The
            // callback persists the raw grant result.
            if (status2 != null && trackedEvent != null) {
                PNHelpers.fetchToken(new PermissionUpdateCallback(velsarix, granted, trackedEvent));
            }
        }
    }

    public static void schedulePermissionWorker(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The POST_NOTIFICATIONS runtime permission exists only from API 33, so older devices
        // schedule nothing.
        if (Build.VERSION.SDK_INT < 33) {
            return;
        }

        WorkScheduler workManager = WorkScheduler.getInstance(context);
        Intrinsics.checkNotNullValue(workManager, "getInstance(context)");

        // Rechecks the permission every 20 minutes.
        RepeatingRequest request = new RepeatingRequest.Builder(PermissionWorker.class, 20L, TimeUnit.MINUTES)
                .build();

        // REPLACE swaps out any worker already queued under this name, so only one stays
        // scheduled.
        workManager.enqueueUniquePeriodic("PNPermissionWorkRequest", WorkPolicy.REPLACE, request);
        // Syncs right away instead of waiting for the first worker run.
        syncPermissionState(context);
    }
}
