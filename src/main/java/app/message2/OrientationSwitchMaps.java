package app.message2;

import enums.Orientation;
import enums.Position;

/**
 * Maps enum ordinals to switch case numbers starting at 1; a slot left at 0 matches no case.
 */
public abstract class OrientationSwitchMaps {
    public static final int[] $SwitchMap$enums$Orientation;
    public static final int[] $SwitchMap$enums$Position;

    static {
        int[] orientations = new int[Orientation.values().length];
        // NoSuchFieldError is swallowed so a constant missing at runtime leaves its slot at 0
        // instead of failing class initialization.
        try {
            orientations[Orientation.PORTRAIT.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            orientations[Orientation.LANDSCAPE.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$enums$Orientation = orientations;
        int[] positions = new int[Position.values().length];
        try {
            positions[Position.TOP.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            positions[Position.BOTTOM.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            positions[Position.CENTER.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            positions[Position.FULLSCREEN.ordinal()] = 4;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$enums$Position = positions;
    }
}
