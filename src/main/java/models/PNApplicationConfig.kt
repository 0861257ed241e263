/*
 * Holds app settings decoded with kotlinx.serialization and derives runtime choices from them.
 * These choices are feature switches, a message frequency cap, session timeout and time zone, and
 * staleness. Feature checks test the flags list for exact strings. Nullable sections fall back to
 * fixed defaults, so callers never handle null for these values.
 */
package models

import app.messaging.model.DurationUnit
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import serializers.DateSerializer
import util.DateUtils
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * EncodeDefault makes fetchedAt serialize even when it holds its default, so a stored config keeps
 * its original fetch time and isStale measures from it after reload.
 */
@Serializable
@SerialName("com.velsarix.android.models.PNApplicationConfig")
data class PNApplicationConfig(
    @Serializable(with = DateSerializer::class)
    @EncodeDefault
    val fetchedAt: Date = Date(),
    var originVersion: String? = null,
    @SerialName("app_id")
    val appId: Int,
    val name: String,
    @SerialName("app_key")
    val appKey: String,
    val flags: List<String>,
    @SerialName("frequency_caps")
    val frequencyCaps: PNAppFrequencyCaps? = null,
    @SerialName("ecomm_config")
    val ecommConfig: PNECommConfig? = null,
    val channels: List<PNNotificationChannel>? = null,
    @SerialName("small_icon_url")
    val smallIconUrl: String? = null,
    @SerialName("notification_color")
    val notificationColor: String? = null,
    @SerialName("use_image_for_icon_when_present")
    val useImageForIconWhenPresent: Boolean? = null,
    val prompts: List<Prompt>? = null,
    @SerialName("app_messages")
    val appMessages: PNAppMessageConfig? = null,
    @SerialName("session")
    val sessionConfig: SessionConfig? = null,
) {
    companion object

    /**
     * Falls back to one occurrence per 300 seconds when no cap is configured.
     */
    fun getFrequencyCap(): FrequencyCapWithOccurrenceLimit = frequencyCaps?.appMessages ?: FrequencyCapWithOccurrenceLimit(
        occurrences = 1,
        intervalSeconds = 300.0,
        displayMetric = DurationUnit.SECONDS
    )

    /**
     * Each flag check is a case-sensitive exact match, so an absent or misspelled string leaves
     * the feature off.
     */
    fun hasAppMessagesFeature(): Boolean = flags.contains("FEAT_APP_MESSAGES")

    fun isDebugIdCopyDisabled(): Boolean = flags.contains("FEAT_NATIVE_ANDROID_DEBUG_ID_COPY_DISABLED")

    /**
     * Returns the first channel marked default, or null when channels is null or none is marked.
     */
    fun findActiveChannel(): PNNotificationChannel? = channels?.find { it.isDefault }

    fun isBadgeClearingDisabled(): Boolean = flags.contains("FEAT_NATIVE_ANDROID_DISABLE_BADGE_CLEARING")

    fun isForceDebugLogs(): Boolean = flags.contains("FEAT_NATIVE_ANDROID_FORCE_DEBUG_LOGS")

    fun isSdkDebugEvents(): Boolean = flags.contains("SDK_DEBUG_EVENTS_ANDROID")

    fun isIamCloseEventEnabled(): Boolean = flags.contains("FEAT_SDK_IAM_CLOSE_EVENT")

    fun isForegroundDisplayEnabled(): Boolean = flags.contains("FEAT_NATIVE_ANDROID_NOTIFICATIONS_FG_DISPLAY")

    fun isSubscriberSessionTrackingOnly(): Boolean = flags.contains("SUBSCRIBER_SESSION_TRACKING_ONLY")

    /**
     * A null from the server counts as false.
     */
    fun isUseImageForIconWhenPresent(): Boolean = useImageForIconWhenPresent ?: false

    /**
     * Seconds become milliseconds, for example 90 seconds gives 90000 ms. Without a threshold the
     * timeout is 30 minutes, 1800000 ms.
     */
    fun getSessionTimeoutMillis(): Long {
        return (sessionConfig?.threshold?.intervalSeconds?.let { it.toLong() * 1000 } ?: (30L * 60_000L))
    }

    /**
     * Without a configured zone, America/Chicago is used. TimeZone.getTimeZone returns GMT for any
     * ID it does not recognise.
     */
    fun getSessionTimeZone(): TimeZone {
        return TimeZone.getTimeZone(sessionConfig?.sessionTimezone ?: "America/Chicago")
    }

    // Stale once 900 seconds have passed since the config was fetched
    fun isStale(): Boolean = DateUtils.elapsedBetween(Date(), TimeUnit.SECONDS, this.fetchedAt) >= 900L
}
