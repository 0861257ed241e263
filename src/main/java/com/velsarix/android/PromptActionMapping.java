package com.velsarix.android;

import model.ActionType;

/**
 * Switch table mapping {@link ActionType} constants to case indices.
 */
public abstract class PromptActionMapping {
    public static final int[] $SwitchMap$model$ActionType;

    static {
        // Constants not listed stay 0, the default case. Each NoSuchFieldError catch skips a
        // constant absent from ActionType at run time.
        int[] mapping = new int[ActionType.values().length];
        try {
            mapping[ActionType.DISMISS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ActionType.OPEN_URL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$model$ActionType = mapping;
    }
}
