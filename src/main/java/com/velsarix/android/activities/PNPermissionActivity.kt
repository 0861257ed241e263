package com.velsarix.android.activities

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import request.PermissionRequest
import app.velsarix.runtime.PermissionListener
import app.velsarix.runtime.SdkLogging

/**
 * An internal activity used to request permissions.
 */
internal class PNPermissionActivity : ComponentActivity() {

    /**
     * Shared by all instances. callbacks is looked up by permission string when a result arrives,
     * and activeInstances holds hash codes added in onCreate and removed in onDestroy.
     */
    companion object {
        @JvmField
        val callbacks = LinkedHashMap<String, PermissionListener>()
        @JvmField
        val activeInstances = ArrayList<Int>()
    }

    private val permissionLauncher: ActivityResultLauncher<String> = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted -> onPermissionResult(granted) }
    private var resumed = false

    private val pendingIntents = mutableListOf<Intent>()
    /**
     * Non-null only while a system dialog is awaiting its result. It blocks further launches and
     * keeps the permission and start values for onPermissionResult.
     */
    private var pendingRequest: PermissionRequest? = null

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        activeInstances += this.hashCode()

        // Only a first creation queues the launching intent, so a recreated activity does not add
        // it again.
        if (savedInstanceState == null) {
            intent?.let { pendingIntents += it }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        if (pendingRequest != null) {
            pendingRequest = null
        }

        // Intents still queued here were never requested, so they are logged as cancelled.
        pendingIntents.forEach {
            // Log cancelled permission requests
            it.getStringExtra("PERMISSION_TYPE")?.let { permission ->
                SdkLogging.logger.info(
                    "[PNPermissionActivity] Permission request cancelled: $permission"
                )
            }
        }

        activeInstances -= this.hashCode()
        pendingIntents.clear()
        permissionLauncher.unregister()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        pendingIntents += intent
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        // Ensures we don't make a permission request until the activity is resumed.
        resumed = true

        processNextRequest()
    }

    // Process the next pending permission request if we have permissions to request
    // and we aren't already waiting for a request to finish.
    private fun processNextRequest() {
        // Closes once the queue is empty and no result is awaited. Otherwise it launches only
        // while resumed with nothing in flight, so one dialog shows at a time.
        if (pendingIntents.isEmpty() && pendingRequest == null) {
            finish()
            // overridePendingTransition to ensure no transition happens.
            overridePendingTransition(0, 0)
        } else if (resumed && pendingRequest == null) {
            val permission = pendingIntents.removeAt(0).getStringExtra("PERMISSION_TYPE")

            // If no permission specified, then process the next permission.
            if (permission == null) {
                // An intent without PERMISSION_TYPE is dropped. The recursion goes one level per
                // such intent and ends in finish once the queue empties.
                processNextRequest()
                return
            }

            // Log request status.
            val startRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission)
            // The rationale flag is read before launching so it can be compared with the value
            // after the result.
            pendingRequest = PermissionRequest(permission, startRationale)
            SdkLogging.logger.info("[PNPermissionActivity] Requesting permission: $permission")

            // Let the OS show the system dialog that will request the permission.
            // The result is delivered to onPermissionResult.
            permissionLauncher.launch(permission)
        }
    }

    // Fires when the permission results can be fetched.
    private fun onPermissionResult(granted: Boolean?) {
        val request = pendingRequest
        // A result with no recorded request is logged, and no callback runs.
        if (request == null) {
            SdkLogging.logger.info("[PNPermissionActivity] Received permission response without request")
            return
        }

        val permission = request.permission
        val endRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission)
        val executionTime = System.currentTimeMillis() - request.startTime
        val startRationale = request.startRationale
        // Silent means an answer within 2000 ms with no rationale before or after. For example,
        // 1500 ms with both flags false is silent, but 2500 ms is not.
        val silent = executionTime <= 2000 && !endRationale && !startRationale

        SdkLogging.logger.info(
            "[PNPermissionActivity] Received permission response: { " +
                    "\"permission\": \"" + permission + "\", " +
                    "\"startRationale\": " + startRationale + ", " +
                    "\"endRationale\": " + endRationale + ", " +
                    "\"granted\": " + granted + ", " +
                    "\"silent\": " + silent + ", " +
                    "\"executionTime\": " + executionTime +
                    " }"
        )

        // Execute the callbacks passed into the request.
        val callback = callbacks[permission]
        // granted is passed on unchanged, including null. A permission with no registered callback
        // is only logged.
        callback?.let { it.manager.onPermissionResult(granted) }

        // Clear the awaited request and move on; processNextRequest finishes without a
        // transition once the queue is empty.
        pendingRequest = null
        processNextRequest()
    }
}
