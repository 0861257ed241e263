package app.utils

import app.settings.AppConfig
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * The refresh and expiry intervals, read from the remote config key "durations" (a map of
 * configKey to a number). The key's suffix gives the unit: "Minutes", "Hours", else seconds;
 * defaultValue is in that unit and applies until a config with the key is applied.
 */
enum class ConfigInterval(val configKey: String, val defaultValue: Long) {
    REFRESH_ARTICLE("refreshArticleMinutes", 5),
    REFRESH_CHEAT("refreshCheatMinutes", 5),
    REFRESH_PARSLEY("refreshParsleyMinutes", 15),
    BG_REFRESH_ARTICLE("bgRefreshArticleMinutes", 60),
    BG_REFRESH_CHEAT("bgRefreshCheatMinutes", 60),
    TTL_FEED_ARTICLE("ttlFeedArticleHours", 48),
    TTL_LINKED_ARTICLE("ttlLinkedArticleHours", 168);

    val duration: Duration
        get() = AppConfig.durations[this] ?: defaultValue.toDuration(
            when {
                configKey.endsWith("Minutes") -> DurationUnit.MINUTES
                configKey.endsWith("Hours") -> DurationUnit.HOURS
                else -> DurationUnit.SECONDS
            }
        )

    companion object {
        /** The interval in whole minutes (the unit the background work is scheduled in). */
        fun longValue(interval: ConfigInterval): Long = interval.duration.inWholeMinutes
    }
}
