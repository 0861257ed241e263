package app.velsarix.runtime;

import app.messaging.model.IntervalUnit;

/**
 * Maps each IntervalUnit ordinal to a switch index from 1 to 3. Entries not listed stay 0.
 * Catching NoSuchFieldError keeps the table usable if a constant is missing at runtime.
 */
public abstract class IntervalUnitMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] iArr = new int[IntervalUnit.values().length];
        try {
            iArr[IntervalUnit.MINUTES.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[IntervalUnit.HOURS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[IntervalUnit.DAYS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = iArr;
    }
}
