/*
 * Builds, once at class load, a table from each LogLevel ordinal to a switch index, VERBOSE 1
 * through CRITICAL 6, for switches over LogLevel.
 */
package app.velsarix.runtime;

import app.messaging.model.LogLevel;

public abstract class LogLevelMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Sized from the runtime enum. Any constant not listed keeps 0, and a swallowed
        // NoSuchFieldError also leaves its slot 0 instead of failing class initialisation.
        int[] iArr = new int[LogLevel.values().length];
        try {
            iArr[LogLevel.VERBOSE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[LogLevel.DEBUG.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[LogLevel.INFO.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[LogLevel.WARN.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[LogLevel.ERROR.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[LogLevel.CRITICAL.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = iArr;
    }
}
