/*
 * Builds, once at class load, a table that turns an AnalyticsSource constant into a fixed small
 * number by indexing with the constant's ordinal.
 */
package app.tasks;

import analytics.AnalyticsSource;

public abstract class AnalyticsSourceMap {
    // Case labels for switches over AnalyticsSource, indexed by ordinal.
    public static final int[] $SwitchMap$analytics$AnalyticsSource = new int[AnalyticsSource.values().length];

    static {
        // Each constant gets its own try, so a constant missing at run time throws
        // NoSuchFieldError for that entry only; its slot stays 0, as does the slot of any constant
        // not listed.
        try {
            $SwitchMap$analytics$AnalyticsSource[AnalyticsSource.SOURCE_GA.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            // Example: whatever ordinal SOURCE_MIXPANEL has, that slot holds 2; the numbers run 1
            // to 8 in the order written here, regardless of ordinal order.
            $SwitchMap$analytics$AnalyticsSource[AnalyticsSource.SOURCE_MIXPANEL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$analytics$AnalyticsSource[AnalyticsSource.SOURCE_FLURRY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$analytics$AnalyticsSource[AnalyticsSource.SOURCE_LOCALYTICS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$analytics$AnalyticsSource[AnalyticsSource.SOURCE_TAPLYTICS.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$analytics$AnalyticsSource[AnalyticsSource.SOURCE_AMPLITUDE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$analytics$AnalyticsSource[AnalyticsSource.SOURCE_ADOBE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$analytics$AnalyticsSource[AnalyticsSource.SOURCE_ST_MOBILE.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
    }
}
