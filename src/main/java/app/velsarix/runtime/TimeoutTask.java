/*
 * TimerTask with two modes chosen by its constructor. Kind 0 is a PeriodicTask tick: it counts the
 * tick, notifies the task's listeners, stops a task that is not persistent and then passes the
 * task to the provider. Kind 1 closes an AlertDialog when the timer fires, cancels that Timer and
 * notifies an optional DismissListener.
 */
package app.velsarix.runtime;

import android.app.AlertDialog;
import dialog.DismissListener;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public final class TimeoutTask extends java.util.TimerTask {
    /**
     * Static, so it counts kind-0 ticks across all instances.
     */
    public static long tickCount;
    public final int kind;
    public final java.lang.Object target;
    /**
     * Holds the provider Function1 in kind 0 and the Timer in kind 1; target and callback also
     * change type with kind.
     */
    public final java.lang.Object timer;
    public final java.lang.Object callback;

    public TimeoutTask(PeriodicTask timer, kotlin.jvm.functions.Function1 provider, kotlin.jvm.functions.Function0 callback) {
        super();
        kind = 0;
        this.target = timer;
        this.timer = provider;
        this.callback = callback;
    }

    public TimeoutTask(AlertDialog alertDialog, Timer timer, DismissListener listener) {
        super();
        this.kind = 1;
        this.target = alertDialog;
        this.timer = timer;
        this.callback = listener;
    }

    @Override
    public final void run() {
        switch (kind) {
        case 0: {
            tickCount += 1L;

            final PeriodicTask timer = (PeriodicTask) target;
            // Each listener the task holds is told of the tick first.
            for (Object listener : (java.lang.Iterable) ((kotlin.jvm.functions.Function0) callback).invoke()) {
                ((kotlin.jvm.functions.Function1) listener).invoke(timer);
            }
            // The provider below receives a one-shot task only after stop has been called on it.
            if (!timer.persistent) {
                timer.stop();
            }
            ((kotlin.jvm.functions.Function1) this.timer).invoke(timer);
            return;
        }
        default: {
            ((AlertDialog) target).dismiss();
            ((Timer) timer).cancel();
            DismissListener listener = (DismissListener) callback;
            if (listener != null) listener.onDismiss();
            return;
        }
        }
    }

}
