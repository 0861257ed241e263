/*
 * Repeats a Function1 action on a java.util.Timer every periodSeconds seconds, wrapping it in a
 * TimeoutTask together with a TimerTaskSupplier. The active and paused flags guard each
 * transition. start launches a fresh timer thread that ticks at once, and stop cancels it and
 * clears both flags. pause drops the timer but keeps the task active, and restart is stop followed
 * by start.
 */
package app.velsarix.runtime;

import com.velsarix.android.PNHelpers;

import java.util.LinkedHashSet;
import java.util.Timer;

import kotlin.jvm.functions.Function1;

public final class PeriodicTask {
    public boolean active;
    public final boolean persistent;
    public final long periodSeconds;
    public boolean pending;
    public boolean paused;
    public final Function1 source;
    public Timer timer;
    public final LinkedHashSet entries;

    public PeriodicTask(Function1 action, long periodSeconds, int flags) {
        // Flag bits: 4 forces a one-second period, 8 starts the task from the constructor, and 16
        // sets persistent; other bits are ignored. For example, flags 25 keep the given period,
        // start at once and set persistent.
        if ((flags & 4) != 0) {
            periodSeconds = 1;
        }
        boolean startNow = (flags & 8) != 0;
        boolean persistentFlag = (flags & 16) != 0;
        this.source = action;
        this.periodSeconds = periodSeconds;
        this.persistent = persistentFlag;
        this.entries = new LinkedHashSet<>();
        if (startNow) {
            start();
        }
    }

    public final void start() {
        // While the task is active, including while paused, start() does nothing; a paused task
        // needs resume() or restart().
        if (this.active) {
            return;
        }
        this.active = true;
        Timer timer = this.timer;
        if (timer != null) {
            timer.cancel();
        }
        Timer timer2 = new Timer(PNHelpers.randomString());
        // A delay of 0 fires the first tick immediately. The period is converted to milliseconds
        // and must be positive, or Timer.schedule throws IllegalArgumentException.
        timer2.schedule(new TimeoutTask(this, this.source, new TimerTaskSupplier(this, 0)), 0L, this.periodSeconds * 1000);
        this.timer = timer2;
    }

    public final void stop() {
        if (this.active) {
            this.active = false;
            this.paused = false;
            Timer timer = this.timer;
            if (timer != null) {
                timer.cancel();
            }
            this.timer = null;
        }
    }

    /** Stops the ticks but stays active, so resume() can go on from where it stopped. */
    public final void pause() {
        if (this.active && !this.paused) {
            Timer timer = this.timer;
            if (timer != null) {
                timer.cancel();
            }
            this.timer = null;
            this.paused = true;
        }
    }

    /** Restarts a paused task; the first tick comes when the interrupted period would have ended. */
    public final void resume() {
        if (this.active && this.paused) {
            long period = this.periodSeconds;
            // For example, with period 60 and tickCount 130, 130 % 60 = 10, so the first tick
            // comes after 50 s. A tickCount of 120 gives a full 60 s rather than 0.
            long remaining = period - TimeoutTask.tickCount % period;
            Timer timer = new Timer(PNHelpers.randomString());
            timer.schedule(new TimeoutTask(this, this.source, new TimerTaskSupplier(this, 1)), remaining * 1000, period * 1000);
            this.timer = timer;
            this.paused = false;
        }
    }

    public final void restart() {
        stop();
        this.paused = false;
        start();
    }
}
