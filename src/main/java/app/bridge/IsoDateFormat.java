/*
 * Provides one shared SimpleDateFormat with millisecond precision and a numeric zone offset, fixed
 * to UTC so output does not depend on the device's zone.
 */
package app.bridge;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public final class IsoDateFormat {

    static {
        String pattern = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        // With the zone set to UTC, the Z field always prints +0000.
        TimeZone zone = TimeZone.getTimeZone("UTC");
        format.setTimeZone(zone);
        isoFormat = format;
    }

    public static final SimpleDateFormat isoFormat;
}
