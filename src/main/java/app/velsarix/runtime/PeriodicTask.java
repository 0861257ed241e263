package app.velsarix.runtime;

import com.velsarix.android.PNHelpers;

import java.util.LinkedHashSet;
import java.util.Timer;

import m7.l_2;

import n7.r_2;

public final class PeriodicTask {
    public boolean active;
    public final boolean persistent;
    public final long periodSeconds;
    public boolean pending;
    public final r_2 source;
    public Timer timer;
    public final LinkedHashSet entries;

    /**
     * Flag bit 4 forces a 1-second period, bit 8 starts the task at once, and bit 16 marks it
     * persistent. Example: 25 = 16 + 8 + 1, which gives a persistent task started immediately with
     * the given period.
     */
    public PeriodicTask(l_2 action, long periodSeconds, int flags) {
        if ((flags & 4) != 0) {
            periodSeconds = 1;
        }
        boolean startNow = (flags & 8) != 0;
        boolean persistentFlag = (flags & 16) != 0;
        this.source = (r_2) action;
        this.periodSeconds = periodSeconds;
        this.persistent = persistentFlag;
        this.entries = new LinkedHashSet<>();
        if (startNow) {
            start();
        }
    }

    public final void start() {
        // Calling start again while active does nothing.
        if (this.active) {
            return;
        }
        this.active = true;
        Timer timer = this.timer;
        if (timer != null) {
            timer.cancel();
        }
        Timer timer2 = new Timer(PNHelpers.k());
        // The first run has delay 0 and repeats every periodSeconds × 1000 ms. Timer rejects a
        // period of zero or less, so periodSeconds must be positive.
        timer2.schedule(new TimeoutTask(this, (l_2) this.source, new TimerTaskSupplier(this, 0)), 0L, this.periodSeconds * 1000);
        this.timer = timer2;
    }

    public final void stop() {
        if (this.active) {
            this.active = false;
            Timer timer = this.timer;
            if (timer != null) {
                timer.cancel();
            }
            this.timer = null;
        }
    }
}
