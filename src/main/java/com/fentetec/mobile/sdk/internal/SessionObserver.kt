package com.fentetec.mobile.sdk.internal

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import callbacks.ResultCallbacks
import core.AppServices
import ad.bridge.AdapterWrapper
import handlers.Logger2
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.launch
import app.bridge.DeviceStore
import app.bridge.MessageCache
import app.bridge.MessageFetcher
import app.bridge.NotificationsSyncer
import app.bridge.SaveEventsJob
import app.bridge.SessionTracker
import app.bridge.StartSessionJob

internal object SessionObserver : DefaultLifecycleObserver {

    /**
     * start must set this before any lifecycle callback runs, because reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var sessionTracker: SessionTracker

    override fun B(owner: LifecycleOwner) {
        super.B(owner)
        sessionTracker.let { tracker ->
            val scope = AppServices.get().scope()
            // Events are saved in a background coroutine, and this callback does not wait for it.
            scope.launch(CoroutineName("session_end")) { SaveEventsJob(tracker).run() }
        }
    }

    fun start(tracker: SessionTracker) {
        // Set before observing, because addObserver can deliver callbacks for the current process
        // state straight away.
        sessionTracker = tracker
        // Observes the whole process, not one activity. Adding this same observer again is
        // ignored, but the tracker is still replaced.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun q(owner: LifecycleOwner) {
        super.q(owner)

        sessionTracker.let { tracker ->
            // update device if configured and nothing is stored yet
            if (AppServices.get().configRequired != null) {
                if (DeviceStore.registeredDevice.get() == null)
                    AppServices.enqueue(
                        AppServices.get().scope(),
                        "update_device",
                        MessageFetcher.RegisterDeviceTask(),
                        Logger2.updateDeviceHandler,
                        ResultCallbacks.REGISTRATION_ERROR,
                        4
                    )
            }

            // Start session.
            AppServices.get().scope().launch(CoroutineName("session_start")) {
                StartSessionJob(
                    tracker
                ).run()
            }

            val eid = tracker.userId.get()
            // In-app messages are fetched only with no user id, a still-referenced activity and
            // MessageCache enabled.
            if (eid == null) {
                val activity = tracker.activityRef?.get()
                if (activity != null && MessageCache.enabled) {
                    AppServices.enqueue(
                        AppServices.get().scope(),
                        "get_in_app_message",
                        MessageFetcher.GetMessageTask(),
                        AdapterWrapper(activity),
                        ResultCallbacks.REGISTRATION_SUCCESS,
                        4,
                    )
                }
            }

            // sync notification settings
            AppServices.enqueue(
                AppServices.get().scope(),
                "check_notification_settings",
                NotificationsSyncer(),
                Logger2.settingsHandler,
                ResultCallbacks.PARSE_STRING,
                4
            )
        }
    }
}
