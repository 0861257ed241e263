/*
 * Resume state for SessionTracker.flushEvents; j records the incoming result, sets label's top bit
 * and passes this object back into flushEvents.
 */
package app.bridge;

public final class SuspendStateH extends f7.d_2 {
    public Object result;
    public int label;
    public final SessionTracker parent;
    public SessionTracker owner;

    public SuspendStateH(SessionTracker owner, f7.d_2 continuation) {
        super(continuation);
        this.parent = owner;
    }

    @Override
    public final Object j(Object obj) {
        result = obj;
        label |= Integer.MIN_VALUE;
        return parent.flushEvents(this);
    }
}
