package app.util;

import android.app.PendingIntent;
import android.os.Build;

/** Marks the SDK's PendingIntents immutable from Android 12 unless the flags already choose. */
public final class MutableFlags {
    public static final int withMutableFlag(int flags) {
        // For Android 12 and higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if ((flags & PendingIntent.FLAG_MUTABLE) == PendingIntent.FLAG_MUTABLE ||
                    (flags & PendingIntent.FLAG_IMMUTABLE) == PendingIntent.FLAG_IMMUTABLE) {
                return flags;
            } else {
                return flags | PendingIntent.FLAG_IMMUTABLE;
            }
        }

        return flags;
    }
}
