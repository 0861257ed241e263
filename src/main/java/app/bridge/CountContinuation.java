/*
 * Keeps the outcome and flag bits for DeviceTokenFetcher.getDeviceId; j stores the outcome, sets
 * the sign bit of flags and re-invokes getDeviceId with this object.
 */
package app.bridge;

public final class CountContinuation extends f7.d_2 {

    public Object state;

    public int flags;

    public final DeviceTokenFetcher fetcher;

    public CountContinuation(DeviceTokenFetcher fetcher, f7.d_2 completion) {
        super(completion);
        this.fetcher = fetcher;
    }

    @Override
    public final Object j(Object outcome) {
        this.state = outcome;
        this.flags |= Integer.MIN_VALUE;
        return this.fetcher.getDeviceId(this);
    }
}
