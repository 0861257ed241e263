/*
 * Ties session tracking to the whole app moving between foreground and background, through the
 * process lifecycle. start stores the tracker and registers this object, so it must run before any
 * lifecycle callback reads the lateinit tracker. Each return to the foreground queues jobs on the
 * client's scope: a device update when a config exists and no device is stored, a session start,
 * an in-app message fetch when no user id is set, and a notification-settings sync. Each move to
 * the background launches a job that saves events.
 */
package com.fentetec.mobile.sdk.internal

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import callbacks.ResultCallbacks
import ad.bridge.AdapterWrapper
import logging.Logger2
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.bridge.ApiClient
import app.bridge.DeviceStore
import app.bridge.MessageCache
import app.bridge.MessageFetcher
import app.bridge.NotificationsSyncer
import app.bridge.SaveEventsJob
import app.bridge.SessionTracker
import app.bridge.StartSessionJob

internal object SessionObserver : DefaultLifecycleObserver {

    /**
     * Lateinit, so reading it before start throws UninitializedPropertyAccessException.
     */
    private lateinit var sessionTracker: SessionTracker

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        sessionTracker.let { tracker ->
            val scope = ApiClient.get().getScope()
            // The job object itself is the coroutine body, launched under the name session_end.
            @Suppress("UNCHECKED_CAST")
            scope.launch(CoroutineName("session_end"), block = SaveEventsJob(tracker, null) as suspend CoroutineScope.() -> Unit)
        }
    }

    fun start(tracker: SessionTracker) {
        sessionTracker = tracker
        // ProcessLifecycleOwner reports the app as a whole, so onStart and onStop fire on entering
        // the foreground or background, not for each activity.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)

        sessionTracker.let { tracker ->
            // update device if configured and nothing is stored yet
            if (ApiClient.get().config != null) {
                if (DeviceStore.instance.get() == null)
                    ApiClient.enqueue(
                        ApiClient.get().getScope(),
                        "update_device",
                        MessageFetcher(0),
                        Logger2.updateDeviceHandler,
                        ResultCallbacks.REGISTRATION_ERROR,
                    )
            }

            // Start session.
            ApiClient.get().getScope().launch(CoroutineName("session_start"), block = StartSessionJob(
                    tracker
                ))

            // The in-app message fetch needs three things: no user id, a tracked activity that is
            // still alive, and MessageCache enabled.
            val eid = tracker.userId.get()
            if (eid == null) {
                val activity = tracker.activityRef?.get()
                if (activity != null && MessageCache.enabled) {
                    ApiClient.enqueue(
                        ApiClient.get().getScope(),
                        "get_in_app_message",
                        MessageFetcher(1),
                        AdapterWrapper(activity),
                        ResultCallbacks.REGISTRATION_SUCCESS,
                    )
                }
            }

            // sync notification settings
            ApiClient.enqueue(
                ApiClient.get().getScope(),
                "check_notification_settings",
                NotificationsSyncer(),
                Logger2.settingsHandler,
                ResultCallbacks.PARSE_STRING,
            )
        }
    }
}
