/*
 * Keeps the outcome, flag bits and a source updater for WrapperInfoUpdater.doRequest; j records
 * the outcome, sets the sign bit of flags and re-enters doRequest with this object.
 */
package app.bridge;

public final class StateContinuation extends f7.d_2 {

    public Object state;

    public int flags;

    public final WrapperInfoUpdater updater;

    public WrapperInfoUpdater source;

    public StateContinuation(WrapperInfoUpdater updater, f7.d_2 completion) {
        super(completion);
        this.updater = updater;
    }

    @Override
    public final Object j(Object outcome) {
        this.state = outcome;
        this.flags |= Integer.MIN_VALUE;
        return this.updater.doRequest(this);
    }
}
