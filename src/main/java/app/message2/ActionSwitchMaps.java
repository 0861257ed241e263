/*
 * Builds two lookup tables once, when the class loads. Each table maps an enum constant's ordinal
 * to a small case number: window event types to 1, and in-app event types to 1 through 5. A slot
 * for a constant that is not listed stays 0. Each assignment has its own try, so a constant
 * missing at run time is skipped and the rest of the table is still filled.
 */
package app.message2;

import app.messaging.model.InAppEventType;

import models.WindowEventType;

public abstract class ActionSwitchMaps {
    public static final int[] $SwitchMap$models$WindowEventType;
    public static final int[] $SwitchMap$enums$InAppEventType;

    static {
        // The array is sized from values(), so every ordinal of the current enum is in bounds.
        int[] eventTypes = new int[WindowEventType.values().length];
        try {
            eventTypes[WindowEventType.WINDOW_RESIZE.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$models$WindowEventType = eventTypes;
        int[] actions = new int[InAppEventType.values().length];
        try {
            // For example, reading actions at IAM_CLOSE's ordinal gives 4.
            actions[InAppEventType.PAGE_LOAD_COMPLETED.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            actions[InAppEventType.IAM_PRIMARY.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            actions[InAppEventType.IAM_SECONDARY.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            actions[InAppEventType.IAM_CLOSE.ordinal()] = 4;
        } catch (NoSuchFieldError unused) {
        }
        try {
            actions[InAppEventType.NONE.ordinal()] = 5;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$enums$InAppEventType = actions;
    }
}
