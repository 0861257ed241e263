/*
 * Resume state for SessionTracker.saveEvent; j stores the result, sets label's top bit and calls
 * saveEvent with a null first argument and itself.
 */
package app.bridge;

public final class SuspendStateK extends f7.d_2 {
    public Object result;
    public int label;
    public final SessionTracker parent;
    public SessionTracker owner;

    public SuspendStateK(SessionTracker owner, f7.d_2 continuation) {
        super(continuation);
        this.parent = owner;
    }

    @Override
    public final Object j(Object obj) {
        result = obj;
        label |= Integer.MIN_VALUE;
        return parent.saveEvent(null, this);
    }
}
