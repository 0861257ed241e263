/*
 * Keeps the outcome and flag bits for DeviceTokenFetcher.fetchDeviceId; j stores the outcome, sets
 * the sign bit of flags and re-invokes fetchDeviceId with null and itself.
 */
package app.bridge;

public final class RemoveContinuation extends f7.d_2 {

    public Object state;

    public int flags;

    public final DeviceTokenFetcher fetcher;

    public RemoveContinuation(DeviceTokenFetcher fetcher, f7.d_2 completion) {
        super(completion);
        this.fetcher = fetcher;
    }

    @Override
    public final Object j(Object outcome) {
        this.state = outcome;
        this.flags |= Integer.MIN_VALUE;
        return this.fetcher.fetchDeviceId(null, this);
    }
}
