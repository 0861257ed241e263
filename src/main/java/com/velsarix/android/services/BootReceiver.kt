/*
 * Schedules the permission worker whenever this receiver gets a broadcast, and does nothing if the
 * system passes a null context.
 */
package com.velsarix.android.services

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.velsarix.permission.PermissionSetup

/**
 * Receiver to handle boot events.
 */
internal class BootReceiver : BroadcastReceiver() {

    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    override fun onReceive(context: Context?, intent: Intent?) {
        context?.let {
            PermissionSetup.schedulePermissionWorker(it)
        }
    }
}
