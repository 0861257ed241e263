/*
 * Schedules one periodic background refresh through WorkManager. The default method builds a
 * periodic request for BackgroundRefreshWorker that runs only while the network is connected. It
 * uses the configured interval both as the period and as the initial delay. The request is
 * enqueued under a fixed unique name, so each call replaces the schedule left by the previous
 * call.
 */
package app.settings

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import app.utils.ConfigInterval
import com.ixmetor.app.components.BackgroundRefreshWorker
import java.util.concurrent.TimeUnit

interface BackgroundRefreshScheduler {

    fun scheduleBackgroundRefresh(context: Context) {
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        val workRequest = PeriodicWorkRequest.Builder(
            BackgroundRefreshWorker::class.java,
            getRefreshInterval(),
            TimeUnit.MINUTES
        )
            .setConstraints(constraints)
            .setInitialDelay(getRefreshInterval(), TimeUnit.MINUTES)
            .build()

        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            "BackgroundRefresh",
            ExistingPeriodicWorkPolicy.REPLACE, // If exists, REPLACE (cancels old one), otherwise CREATE
            workRequest
        )
    }

    /**
     * The value is read from ConfigInterval on each call, and scheduleBackgroundRefresh calls this
     * method twice: once for the period and once for the initial delay.
     */
    fun getRefreshInterval() = ConfigInterval.longValue(ConfigInterval.BG_REFRESH_CHEAT)
}
