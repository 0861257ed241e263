/*
 * Coroutine body that ends a session on a SessionTracker. If a start time was recorded, it builds
 * a SessionEvent with the elapsed seconds and launches a separate save_events coroutine to store
 * it; then it clears the device id, user id and user email references. create builds a new job for
 * the given completion and keeps the scope, and invoke runs that new job at once. The body never
 * suspends and always returns Unit.
 */
package app.bridge;

import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import app.events.SessionEvent;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.Boxing;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineName;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public final class SaveEventsJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;

    public final SessionTracker store;

    public SaveEventsJob(SessionTracker store, Continuation completion) {
        super(2, completion);
        this.store = store;
    }

    @Override
    public final Continuation create(Object scope, Continuation completion) {
        SaveEventsJob job = new SaveEventsJob(this.store, completion);
        job.scope = scope;
        return job;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((SaveEventsJob) this.create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object outcome) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A coroutine resumed with a failure rethrows here, before any reference is read or
        // cleared.
        ResultKt.throwOnFailure(outcome);
        CoroutineScope scope = (CoroutineScope) this.scope;
        AtomicReference startRef = this.store.sessionStart;
        AtomicReference deviceIdRef = this.store.deviceId;
        AtomicReference userEmailRef = this.store.userEmail;
        AtomicReference userIdRef = this.store.userId;
        // sessionStart is only read, never cleared here, so a later run measures from the same
        // start time.
        Date start = (Date) startRef.get();
        if (start != null) {
            Date now = new Date();
            // The three ids are read before they are cleared below, so the event keeps the values
            // they had at this moment.
            String userId = (String) userIdRef.get();
            String userEmail = (String) userEmailRef.get();
            String deviceId = (String) deviceIdRef.get();
            long millisPerSecond = 1000L;
            // Whole seconds, truncated, e.g. 61999 ms between start and now gives 61.
            long elapsedSeconds = (now.getTime() - start.getTime()) / millisPerSecond;
            SessionEvent event = new SessionEvent(0L, 2, deviceId, userId, userEmail, null, Boxing.boxLong(elapsedSeconds), 67);
            // The save runs in its own launched coroutine, so this body does not wait for it to
            // finish.
            BuildersKt.launch(scope, new CoroutineName("save_events"), CoroutineStart.DEFAULT, new SaveEventJob(this.store, event));
        }

        // The ids are cleared whether or not a start time existed.
        deviceIdRef.set(null);
        userIdRef.set(null);
        userEmailRef.set(null);
        return Unit.INSTANCE;
    }
}
