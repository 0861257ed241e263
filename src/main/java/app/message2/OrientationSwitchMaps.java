/*
 * Builds two lookup tables once, when the class loads. They map device orientations to 1 and 2,
 * and message positions to 1 through 4, indexed by ordinal. Slots for constants not listed stay 0.
 * Each assignment has its own try, so a constant missing at run time is skipped while the rest of
 * the table is still filled.
 */
package app.message2;

import app.messaging.model.DeviceOrientation;
import app.messaging.model.MessagePosition;

public abstract class OrientationSwitchMaps {
    public static final int[] $SwitchMap$enums$Orientation;
    public static final int[] $SwitchMap$enums$Position;

    static {
        // The array is sized from values(), so every current ordinal is in bounds.
        int[] orientations = new int[DeviceOrientation.values().length];
        try {
            orientations[DeviceOrientation.PORTRAIT.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            orientations[DeviceOrientation.LANDSCAPE.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$enums$Orientation = orientations;
        int[] positions = new int[MessagePosition.values().length];
        try {
            positions[MessagePosition.TOP.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            positions[MessagePosition.BOTTOM.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            positions[MessagePosition.CENTER.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            // For example, reading positions at FULLSCREEN's ordinal gives 4.
            positions[MessagePosition.FULLSCREEN.ordinal()] = 4;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$enums$Position = positions;
    }
}
