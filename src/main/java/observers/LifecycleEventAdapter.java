/*
 * Forwards each lifecycle callback received through l() to one of two static handlers chosen by
 * eventId. An eventId of 0 goes to LifecycleTarget.onEvent, and every other value goes to
 * androidx.savedstate.a_2.a. Each handler is given target, cast to its type, along with the source
 * and the event.
 */
package observers;

public final class LifecycleEventAdapter implements androidx.lifecycle.o_2 {
    public final Object target;
    public final int eventId;

    public LifecycleEventAdapter(Object target, int eventId) {
        this.eventId = eventId;
        this.target = target;
    }

    @Override
    public final void l(androidx.lifecycle.r_2 source, androidx.lifecycle.k_2.a_2 event) {
        switch (eventId) {
            case 0:
                LifecycleTarget.onEvent((LifecycleTarget) target, source, event);
                break;
            default:
                androidx.savedstate.a_2.a((androidx.savedstate.a_2) target, source, event);
        }
    }
}
