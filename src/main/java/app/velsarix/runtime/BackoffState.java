package app.velsarix.runtime;

import java.util.Date;
import ui.state.SwitchRunnable;

/**
 * Retry state holding an attempt count, the last update time and the last error, capped at 4
 * attempts.
 */
public final class BackoffState {
    public int attempts;
    public java.util.Date lastUpdated;
    public final int maxAttempts;
    // Encoded duration value of 20 seconds
    public final long timeoutMillis;
    public String lastError;
    public final SwitchRunnable clock;
    public BackoffState(SwitchRunnable clock) {
        this.clock = clock;
        this.lastUpdated = new java.util.Date();
        this.maxAttempts = 4;
        this.timeoutMillis = x7.c_2.s(20, x7.d_2.SECONDS);
    }
}
