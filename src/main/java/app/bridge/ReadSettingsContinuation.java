/*
 * Holds the outcome, flag bits and SyncSettings for MessageFetcher.doRequest; j records the
 * outcome, sets the sign bit of flags and calls doRequest again with this object.
 */
package app.bridge;

import app.sync.SyncSettings;

public final class ReadSettingsContinuation extends f7.d_2 {

    public Object state;

    public int flags;

    public final MessageFetcher fetcher;

    public SyncSettings settings;

    public ReadSettingsContinuation(MessageFetcher fetcher, f7.d_2 completion) {
        super(completion);
        this.fetcher = fetcher;
    }

    @Override
    public final Object j(Object outcome) {
        this.state = outcome;
        this.flags |= Integer.MIN_VALUE;
        return this.fetcher.doRequest(this);
    }
}
