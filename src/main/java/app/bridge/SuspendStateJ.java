/*
 * Resume state for SessionTracker.saveEvents; j stores the result, sets label's top bit and calls
 * saveEvents with a null first argument and itself.
 */
package app.bridge;

public final class SuspendStateJ extends f7.d_2 {
    public Object result;
    public int label;
    public final SessionTracker parent;
    public SessionTracker owner;

    public SuspendStateJ(SessionTracker owner, f7.d_2 continuation) {
        super(continuation);
        this.parent = owner;
    }

    @Override
    public final Object j(Object obj) {
        result = obj;
        label |= Integer.MIN_VALUE;
        return parent.saveEvents(null, this);
    }
}
