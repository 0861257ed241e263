/*
 * Holds the outcome, state bits, a request id and a RequestConfig for DeviceStore.restoreDevice; j
 * stores the outcome, sets the sign bit of state and calls restoreDevice with null and itself.
 */
package app.bridge;

import app.tasks.RequestConfig;

public final class SendRequestContinuation extends f7.d_2 {

    public Object result;

    public int state;

    public final DeviceStore store;

    public String requestId;

    public RequestConfig request;

    public SendRequestContinuation(DeviceStore store, f7.d_2 completion) {
        super(completion);
        this.store = store;
    }

    @Override
    public final Object j(Object outcome) {
        this.result = outcome;
        this.state |= Integer.MIN_VALUE;
        return this.store.restoreDevice(null, this);
    }
}
