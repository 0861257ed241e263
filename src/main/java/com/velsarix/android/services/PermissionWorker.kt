/*
 * Runs the permission-state sync as background work. It always returns success, so WorkManager
 * never retries it.
 */
package com.velsarix.android.services

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.velsarix.permission.PermissionSetup

/**
 * A simple worker task to sync permission state.
 */
class PermissionWorker(private val context: Context, params: WorkerParameters) :
    Worker(context, params) {
    override fun doWork(): Result {
        PermissionSetup.syncPermissionState(context)
        return Result.success()
    }
}
