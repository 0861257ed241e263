/*
 * Reads session settings from the app manifest's meta-data to satisfy ScheduleConditions. Each
 * property returns null when its key is absent, so callers can tell an unset value from a stored
 * false or zero. The bundle is read once, at construction.
 */
package app.firebase

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal class ManifestSessionConfig(context: Context) : ScheduleConditions {

    private val metaData = context.packageManager
        .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        .metaData ?: Bundle.EMPTY

    override val sessionsEnabled: Boolean?
        get() = if (metaData.containsKey(FIS_SDK_ENABLED)) {
            metaData.getBoolean(FIS_SDK_ENABLED)
        } else {
            null
        }

    override val samplingRate: Double?
        get() = if (metaData.containsKey(FIS_SDK_SAMPLING_RATE)) {
            metaData.getDouble(FIS_SDK_SAMPLING_RATE)
        } else {
            null
        }

    override val restartTimeout: Duration?
        get() = if (metaData.containsKey(FIS_SESSIONS_RESTART_TIMEOUT)) {
            // The stored integer is seconds, so 1800 becomes a 30-minute Duration.
            metaData.getInt(FIS_SESSIONS_RESTART_TIMEOUT).toDuration(DurationUnit.SECONDS)
        } else {
            null
        }

    private companion object {
        private const val FIS_SDK_ENABLED = "firebase_sessions_enabled"
        private const val FIS_SDK_SAMPLING_RATE = "firebase_sessions_sampling_rate"
        private const val FIS_SESSIONS_RESTART_TIMEOUT =
            "firebase_sessions_sessions_restart_timeout"
    }
}
