/*
 * Decides whether an installation entry's token is absent or close enough to expiry to need
 * replacing, using a one-hour margin.
 */
package app.registration;

import android.text.TextUtils;

import installation.InstallationEntry;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import time.Clock;

public final class TokenValidator {
    public final Clock clock;
    public static TokenValidator instance = null;
    public static final Pattern TOKEN_PATTERN = Pattern.compile("\\AA[\\w-]{38}\\z");
    public static final long ONE_HOUR_SECONDS = TimeUnit.HOURS.toSeconds(1);

    public TokenValidator(Clock clock) {
        this.clock = clock;
    }

    public final boolean isTokenExpiring(InstallationEntry entry) {
        if (TextUtils.isEmpty(entry.token)) {
            return true;
        }
        TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        this.clock.getClass();
        // Times are in seconds. With createdAt 1000 and expiresIn 3600 the token ends at 4600; at
        // now 1500 the bound is 5100, so the token counts as expiring. The current time comes from
        // System.currentTimeMillis, not from the clock.
        return entry.createdAt + entry.expiresIn < timeUnit.toSeconds(System.currentTimeMillis()) + ONE_HOUR_SECONDS;
    }
}
