/*
 * Holds the saved outcome and state bits for DeviceStore.hasDeviceId; j stores the outcome, sets
 * the sign bit of state, and calls hasDeviceId again with itself.
 */
package app.bridge;

public final class ApiCallContinuation extends f7.d_2 {

    public Object result;

    public int state;

    public final DeviceStore store;

    public ApiCallContinuation(DeviceStore store, f7.d_2 completion) {
        super(completion);
        this.store = store;
    }

    @Override
    public final Object j(Object outcome) {
        this.result = outcome;
        this.state |= Integer.MIN_VALUE;
        return this.store.hasDeviceId(this);
    }
}
