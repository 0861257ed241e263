/*
 * Returns the entries of a PeriodicTask whatever the kind, as a zero-argument supplier of the kind
 * TimeoutTask calls on each tick to find its listeners.
 */
package app.velsarix.runtime;

public final class TimerTaskSupplier extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final PeriodicTask timer;

    public TimerTaskSupplier(PeriodicTask timer, int variant) {
        super(0);
        kind = variant;
        this.timer = timer;
    }

    @Override
    public final java.lang.Object invoke() {
        switch (kind) {
            case 0: return timer.entries;
            default: return timer.entries;
        }
    }
}
