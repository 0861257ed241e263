package app.velsarix.runtime;

import app.messaging.model.DurationUnit;

/**
 * Maps each DurationUnit ordinal to a switch index from 1 to 3. Entries not listed stay 0.
 * Catching NoSuchFieldError keeps the table usable if a constant is missing at runtime.
 */
public abstract class IntervalUnitMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] iArr = new int[DurationUnit.values().length];
        try {
            iArr[DurationUnit.MINUTES.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[DurationUnit.HOURS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[DurationUnit.DAYS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = iArr;
    }
}
