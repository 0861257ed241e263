package app.bridge;

import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import app.events.SessionEvent;

public final class SaveEventsJob extends f7.l_2 implements m7.p_2 {
    public Object scope;

    public final SessionTracker store;

    public SaveEventsJob(SessionTracker store, d7.d_2 completion) {
        super(2, completion);
        this.store = store;
    }

    @Override
    public final d7.d_2 b(Object scope, d7.d_2 completion) {
        // Builds a fresh job for each call, bound to the given scope and completion. Only the
        // store is shared.
        SaveEventsJob job = new SaveEventsJob(this.store, completion);
        job.scope = scope;
        return job;
    }

    @Override
    public final Object a0(Object scope, Object completion) {
        return ((SaveEventsJob) this.b((y7.K_2) scope, (d7.d_2) completion)).j(Z6.J_2.a);
    }

    @Override
    public final Object j(Object outcome) {
        e7.b_2.e();
        Z6.u_2.b(outcome);
        y7.K_2 scope = (y7.K_2) this.scope;
        AtomicReference startRef = this.store.sessionStart;
        AtomicReference deviceIdRef = this.store.deviceId;
        AtomicReference userEmailRef = this.store.userEmail;
        AtomicReference userIdRef = this.store.userId;
        // An event is queued only when a session start exists. The user and device references
        // below are cleared either way.
        Date start = (Date) startRef.get();
        if (start != null) {
            Date now = new Date();
            String userId = (String) userIdRef.get();
            String userEmail = (String) userEmailRef.get();
            String deviceId = (String) deviceIdRef.get();
            long millisPerSecond = 1000L;
            // Integer division truncates: a 90,500 ms session reports 90 seconds.
            long elapsedSeconds = (now.getTime() - start.getTime()) / millisPerSecond;
            SessionEvent event = new SessionEvent(0L, 2, deviceId, userId, userEmail, null, f7.b_2.d(elapsedSeconds), 67);
            y7.g_2.d(scope, new y7.J_2("save_events"), null, new SaveEventJob(this.store, event, null), 2, null);
        }

        // The values are cleared only after they were read into the event above, so the queued
        // save still carries them.
        deviceIdRef.set(null);
        userIdRef.set(null);
        userEmailRef.set(null);
        return Z6.J_2.a;
    }
}
