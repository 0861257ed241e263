package app.velsarix.runtime;

import android.app.AlertDialog;
import dialog.DismissListener;
import html.HtmlTemplate;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs in one of two modes. Kind 0 drives one tick of a PeriodicTask, and kind 1 closes a dialog
 * when its delay expires.
 */
public final class TimeoutTask extends java.util.TimerTask {
    public static long tickCount;
    public final int kind;
    public final java.lang.Object target;
    public final java.lang.Object timer;
    public final java.lang.Object callback;

    public TimeoutTask(PeriodicTask timer, m7.l_2 provider, m7.a_2 callback) {
        super();
        kind = 0;
        this.target = timer;
        this.timer = (n7.r_2) provider;
        this.callback = (n7.v_2) callback;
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

            java.util.Iterator it = ((java.lang.Iterable) ((m7.a_2) (n7.v_2) callback).w()).iterator();
            if(it.hasNext()) throw HtmlTemplate.createError(it);

            final PeriodicTask timer = (PeriodicTask) target;
            // A timer that is not persistent is stopped before its callback runs, so it fires only
            // once.
            if (!timer.persistent) {
                timer.stop();
            }
            ((m7.l_2) (n7.r_2) this.timer).e0(timer);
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
