/*
 * Keeps the outcome as token, the flag bits and a source fetcher for MessageFetcher.doRequest; j
 * records the outcome, sets the sign bit of flags and re-invokes doRequest with itself.
 */
package app.bridge;

public final class TokenContinuation extends f7.d_2 {

    public MessageFetcher source;

    public Object token;

    public int flags;

    public final MessageFetcher fetcher;

    public TokenContinuation(MessageFetcher fetcher, f7.d_2 completion) {
        super(completion);
        this.fetcher = fetcher;
    }

    @Override
    public final Object j(Object outcome) {
        this.token = outcome;
        this.flags |= Integer.MIN_VALUE;
        return this.fetcher.doRequest(this);
    }
}
