package com.velsarix.android;

import app.messaging.model.MessageAction;

/**
 * Switch table mapping {@link MessageAction} constants to case indices.
 */
public abstract class PromptActionMapping {
    public static final int[] $SwitchMap$model$MessageAction;

    static {
        // Constants not listed stay 0, the default case. Each NoSuchFieldError catch skips a
        // constant absent from MessageAction at run time.
        int[] mapping = new int[MessageAction.values().length];
        try {
            mapping[MessageAction.DISMISS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[MessageAction.OPEN_URL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$model$MessageAction = mapping;
    }
}
