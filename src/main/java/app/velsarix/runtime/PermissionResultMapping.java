/*
 * Maps each SubscriptionStatus ordinal to a switch case number: DENIED to 1, DISMISSED to 2 and
 * all others to 0. If a constant is missing at runtime, the NoSuchFieldError is caught and its
 * slot stays 0.
 */
package app.velsarix.runtime;

import app.messaging.model.SubscriptionStatus;

public abstract class PermissionResultMapping {
    public static final int[] $SwitchMap$app$messaging$model$SubscriptionStatus;

    static {
        int[] map = new int[SubscriptionStatus.values().length];
        try {
            map[SubscriptionStatus.DENIED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[SubscriptionStatus.DISMISSED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$messaging$model$SubscriptionStatus = map;
    }
}
