package app.velsarix.runtime;

public final class TimerTaskSupplier extends n7.v_2 implements m7.a_2 {
    public final int kind;
    public final PeriodicTask timer;

    public TimerTaskSupplier(PeriodicTask timer, int variant) {
        super(0);
        kind = variant;
        this.timer = timer;
    }

    /**
     * Both kinds return the same listener collection, so kind does not change the result.
     */
    @Override
    public final java.lang.Object w() {
        switch (kind) {
            case 0: return timer.listeners;
            default: return timer.listeners;
        }
    }
}
