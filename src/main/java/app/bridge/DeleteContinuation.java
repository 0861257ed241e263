/*
 * Keeps the outcome, flag bits and a source fetcher for DeviceTokenFetcher.loadDeviceInfo; j
 * records the outcome, sets the sign bit of flags and re-invokes loadDeviceInfo with itself.
 */
package app.bridge;

public final class DeleteContinuation extends f7.d_2 {

    public Object state;

    public int flags;

    public final DeviceTokenFetcher fetcher;

    public DeviceTokenFetcher source;

    public DeleteContinuation(DeviceTokenFetcher fetcher, f7.d_2 completion) {
        super(completion);
        this.fetcher = fetcher;
    }

    @Override
    public final Object j(Object outcome) {
        this.state = outcome;
        this.flags |= Integer.MIN_VALUE;
        return this.fetcher.loadDeviceInfo(this);
    }
}
