package app.velsarix.runtime;

import java.util.Date;

/**
 * Counts quick repeat visits of one screen: the screen last seen, how many visits fell within
 * interval of the first, when that run started, and the action run once maxAttempts is reached.
 */
public final class BackoffState {
    public int attempts;
    public String lastScreen;
    public Date lastError;
    public final int maxAttempts;
    // 20 seconds, in milliseconds
    public final long interval;
    public final Runnable action;

    public BackoffState(Runnable action) {
        this.action = action;
        this.lastError = new Date();
        this.maxAttempts = 4;
        this.interval = 20_000L;
    }
}
