package app.message2;

import enums.BridgeAction;

import models.ViewEventType;

/**
 * Maps enum ordinals to dense switch case numbers, starting at 1. A slot left at 0 matches no
 * case.
 */
public abstract class ActionSwitchMaps {
    public static final int[] $SwitchMap$models$ViewEventType;
    public static final int[] $SwitchMap$enums$BridgeAction;

    static {
        int[] eventTypes = new int[ViewEventType.values().length];
        // NoSuchFieldError is swallowed so a constant missing at runtime only leaves its slot at 0
        // instead of failing class initialization.
        try {
            eventTypes[ViewEventType.WINDOW_RESIZE.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$models$ViewEventType = eventTypes;
        int[] actions = new int[BridgeAction.values().length];
        try {
            actions[BridgeAction.PAGE_LOAD_COMPLETED.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            actions[BridgeAction.IAM_PRIMARY.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            actions[BridgeAction.IAM_SECONDARY.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            actions[BridgeAction.IAM_CLOSE.ordinal()] = 4;
        } catch (NoSuchFieldError unused) {
        }
        try {
            actions[BridgeAction.NONE.ordinal()] = 5;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$enums$BridgeAction = actions;
    }
}
