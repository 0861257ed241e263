/*
 * Coroutine body that reacts to each emitted DeviceOrientation. It stores the new orientation on
 * the ActivityTracker, then walks the tracker's shared pendingListeners map. For every
 * AppMessageController with an active message, it posts a task 100 ms later that runs
 * CartOperations variant 3 with false. Finally it logs the orientation against the current
 * activity when one exists. The body has no suspension point, so one invokeSuspend call completes
 * it.
 */
package app.velsarix.runtime;

import android.app.Activity;

import app.message2.AppMessageController;
import app.messaging.model.DeviceOrientation;
import com.velsarix.android.ActivityTracker;
import com.velsarix.android.MainSdk;
import java.util.Iterator;
import java.util.Map;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import models.AppMessage;

public final class OrientationChangeCollector extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Holds the orientation passed to create; invokeSuspend reads it back and casts it to
     * DeviceOrientation.
     */
    public Object L$0;
    public final ActivityTracker owner;

    public OrientationChangeCollector(ActivityTracker activityTracker, Continuation continuation) {
        super(2, continuation);
        this.owner = activityTracker;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        OrientationChangeCollector orientationChangeCollector = new OrientationChangeCollector(this.owner, continuation);
        // Each emission gets a fresh instance carrying its own value, so one emission's
        // orientation is never overwritten by the next.
        orientationChangeCollector.L$0 = obj;
        return orientationChangeCollector;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Called once per emitted value; any argument that is not a DeviceOrientation fails the
        // cast with ClassCastException, and Unit is supplied as the resume result.
        return ((OrientationChangeCollector) create((DeviceOrientation) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows if the coroutine was resumed with a failure, before the tracker's state is
        // touched.
        ResultKt.throwOnFailure(obj);
        DeviceOrientation deviceOrientation = (DeviceOrientation) this.L$0;
        SdkLogging.logger.verbose("[g] publishing received event for orientation change: " + deviceOrientation);
        // Written before the listeners and the final log run, so the log line reads the new value
        // back from the tracker.
        this.owner.orientation = deviceOrientation;
        Iterator it = ActivityTracker.pendingListeners.entrySet().iterator();
        while (true) {
            if (!it.hasNext()) {
                Activity activity = null;
                Activity currentActivity = this.owner.currentActivity;
                // With no current activity, getSdkLegacyLogger is called, its result is discarded,
                // and no orientation line is logged.
                if (currentActivity == null) {
                    MainSdk sdk = MainSdk.Companion.getInstance();
                    if (sdk != null) {
                        sdk.getSdkLegacyLogger();
                    }
                } else {
                    activity = currentActivity;
                }
                if (activity != null) {
                    ActivityTracker activityTracker = this.owner;
                    SdkLogging.logger.verbose("[g] Orientation changed: " + activityTracker.orientation.name() + " on " + ActivityTracker.describeActivity(activity));
                }
                return Unit.INSTANCE;
            }
            AppMessageController appMessageController = (AppMessageController) ((Map.Entry) it.next()).getValue();
            appMessageController.getClass();
            Intrinsics.checkNotNullParameter(deviceOrientation, "newOrientation");
            Logger2 logger = SdkLogging.logger;
            StringBuilder sb = new StringBuilder("[k] Getting orientation change handler: ");
            AppMessage appMessage = appMessageController.activeMessage;
            logger.verbose(sb.append(appMessage != null ? appMessage.getMessageId() : null).toString());
            // Controllers without an active message only get the verbose line; the delayed post is
            // skipped for them.
            if (appMessageController.activeMessage != null) {
                appMessageController.handler.postDelayed(() -> new CartOperations(appMessageController.sdk, 3).invoke(Boolean.FALSE), 100L);
            }
        }
    }
}
