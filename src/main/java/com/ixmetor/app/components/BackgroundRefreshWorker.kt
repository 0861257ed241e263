/*
 * Runs as a WorkManager coroutine worker that refreshes app content in the background and reports
 * the outcome as a Result. It reads the HOME section's last service time from the settings held in
 * ViewModelRegistry. If that time is older than ConfigInterval.BG_REFRESH_ARTICLE, it refreshes
 * everything through the registry. Otherwise it refreshes only the cheat view model's content. A
 * missing dependency, a failed status or a thrown exception ends in Result.failure().
 */
package com.ixmetor.app.components

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.api.AppSection
import app.api.RequestStatus
import app.iap.ViewModelRegistry
import app.utils.ConfigInterval
import app.utils.Logger2
import app.utils.Logger2.LogTag
import app.utils.isOlderThan
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first

class BackgroundRefreshWorker(context:Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {
    override suspend fun doWork(): Result {
        return coroutineScope {
            try {
                val settingsRepo = ViewModelRegistry.instance.settings
                // With no settings the staleness check cannot run, so the work fails at once and
                // neither refresh is tried.
                if (settingsRepo == null) {
                    Logger2.error(LogTag.BKG, "Background refresh process aborted - settings is null")
                    return@coroutineScope Result.failure()
                }

                // first() takes only the current stored value from the flow, so the worker does
                // not keep collecting.
                val time = settingsRepo.lastServiceTime(AppSection.HOME).first()
                if (time.isOlderThan(ConfigInterval.BG_REFRESH_ARTICLE)) {
                    Logger2.info(LogTag.BKG, "Background refresh getting all content")
                    val success = ViewModelRegistry.instance.refreshAll()
                    // Only ERROR fails a full refresh, so every other status is reported as
                    // success.
                    if (success == RequestStatus.ERROR) {
                        Logger2.error(LogTag.BKG, "Background refresh all - failed")
                        return@coroutineScope Result.failure()
                    } else {
                        Logger2.info(LogTag.BKG, "Background refresh all  - success")
                        return@coroutineScope Result.success()
                    }
                } else {
                    Logger2.info(LogTag.BKG, "Background refresh process getting cheat content only")
                    val cheatVM = ViewModelRegistry.instance.cheatViewModel
                    if (cheatVM == null) {
                        Logger2.error(LogTag.BKG, "Background refresh failed to get cheats")
                        return@coroutineScope Result.failure()
                    }

                    val success = cheatVM.refreshContentSync(false)
                    // THROTTLED is accepted the same as SUCCESS; every other status fails the
                    // cheat-only refresh.
                    if (success == RequestStatus.SUCCESS || success == RequestStatus.THROTTLED) {
                        Logger2.info(LogTag.BKG, "Background refresh got cheats successfully")
                        return@coroutineScope Result.success()
                    } else {
                        Logger2.error(LogTag.BKG, "Background refresh failed to get cheats")
                        return@coroutineScope Result.failure()
                    }
                }
            }	catch (e : Exception) {
                // The caught exception is logged without its message or stack and becomes a plain
                // failure.
                Logger2.error(LogTag.BKG, "Background refresh process threw exception")
                Result.failure()
            }
        }
    }
}
