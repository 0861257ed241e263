package app.crashlytics

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import com.google.android.gms.internal.ads.xb
import report.ProcessInfo

/**
 * Reports the status of the calling process.
 */
internal object ProcessDetector {

    /**
     * When only a name is known, pid and importance default to 0 and the process counts as
     * non-default.
     */
    fun buildProcessInfo(
        processName: String,
        pid: Int = 0,
        importance: Int = 0,
        isDefaultProcess: Boolean = false
    ): ProcessInfo = xb().apply {
        y = processName
        z = pid
        A = importance
        B = isDefaultProcess
    }.a()

    /**
     * Returns every process that is running under the calling app's uid.
     *
     * This information is collected using [ActivityManager.getRunningAppProcesses].
     */
    internal fun getRunningProcesses(context: Context): List<ProcessInfo> {
        val uid = context.applicationInfo.uid
        val defaultProcessName = context.applicationInfo.processName
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager

        // A missing ActivityManager or a null process list gives an empty result. The uid filter
        // keeps only this app's processes. A null process name throws.
        return activityManager?.runningAppProcesses.orEmpty()
            .filterNotNull()
            .filter { it.uid == uid }
            .map { processInfo ->
                buildProcessInfo(
                    processName = processInfo.processName ?: throw NullPointerException("Null processName"),
                    pid = processInfo.pid,
                    importance = processInfo.importance,
                    isDefaultProcess = processInfo.processName == defaultProcessName
                )
            }
    }

    /**
     * Returns a [ProcessInfo] instance for the current process.
     *
     * If the current process is not among the running processes, one is built from the current process name.
     */
    fun findCurrentProcess(context: Context): ProcessInfo {
        val pid = Process.myPid()
        // If no running process matches this pid, the result is built from the name with
        // importance 0 and isDefaultProcess false, even for the main process.
        return getRunningProcesses(context).firstOrNull { it.pid == pid }
            ?: buildProcessInfo(currentProcessName(), pid)
    }

    private fun currentProcessName(): String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return Process.myProcessName()
        }
        // A null name from the pre-TIRAMISU call becomes an empty string.
        return Application.getProcessName() ?: ""
    }

    /**
     * isDefaultProcess is always false here, whatever the name.
     */
    fun createProcessInfo(processName: String, pid: Int, importance: Int): ProcessInfo {
        return buildProcessInfo(processName, pid, importance)
    }
}
