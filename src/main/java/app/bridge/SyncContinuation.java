/*
 * Holds the outcome, flag bits, SyncSettings, a DeviceStore and a source fetcher for
 * DeviceTokenFetcher.requestToken; j stores the outcome, sets the sign bit of flags and calls
 * requestToken with null and itself.
 */
package app.bridge;

import app.sync.SyncSettings;

public final class SyncContinuation extends f7.d_2 {

    public Object state;

    public int flags;

    public final DeviceTokenFetcher fetcher;

    public SyncSettings settings;

    public DeviceStore repo;

    public DeviceTokenFetcher source;

    public SyncContinuation(DeviceTokenFetcher fetcher, f7.d_2 completion) {
        super(completion);
        this.fetcher = fetcher;
    }

    @Override
    public final Object j(Object outcome) {
        this.state = outcome;
        this.flags |= Integer.MIN_VALUE;
        return this.fetcher.requestToken(null, this);
    }
}
