package app.bridge;

public final class LoadContinuation extends f7.d_2 {

    public Object state;

    public int flags;

    public final DeviceTokenFetcher fetcher;

    public DeviceStore repo;

    public DeviceTokenFetcher source;

    public LoadContinuation(DeviceTokenFetcher fetcher, f7.d_2 completion) {
        super(completion);
        this.fetcher = fetcher;
    }

    @Override
    public final Object j(Object outcome) {
        this.state = outcome;
        // Sets the top bit, leaving the lower 31 bits as they were, then calls fetchWithRetry.
        this.flags |= Integer.MIN_VALUE;
        return this.fetcher.fetchWithRetry(this);
    }
}
