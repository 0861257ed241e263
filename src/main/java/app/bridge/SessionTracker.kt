/*
 * Tracks the foreground activity and batches uploads of session and custom events. Lifecycle
 * callbacks keep a weak reference to the current activity. They register the client's
 * configReceiver and displayStreamReceiver on start and unregister them when that same activity
 * pauses. saveEvent and saveEvents write to the database and then call flushEvents, which holds a
 * flag across a wait before handing a SessionEventUploader to the client.
 */
package app.bridge

import android.app.Activity
import android.app.Application
import android.content.IntentFilter
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.events.CustomEvent
import app.events.SessionEvent
import locator.ServiceLocator
import logging.Logger2
import com.fentetec.mobile.sdk.internal.SessionObserver
import kotlinx.coroutines.delay
import java.lang.ref.WeakReference
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

class SessionTracker : Application.ActivityLifecycleCallbacks {
    @JvmField val userId = AtomicReference<String?>()
    @JvmField val userEmail = AtomicReference<String?>()
    /**
     * Replaced with a fresh random UUID by StartSessionJob at each session start.
     */
    @JvmField val deviceId = AtomicReference<String>()
    @JvmField val sessionStart = AtomicReference<Date>()
    private val flushing = AtomicBoolean(false)
    private val uploadLogger = Logger2(7)
    var activityRef: WeakReference<Activity>? = null
    /**
     * When null, the start and pause callbacks skip all receiver work.
     */
    var sdkComponents: ServiceLocator? = null

    init {
        SessionObserver.start(this)
    }

    companion object {
        const val UNSET = 0
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {
        // The reference is replaced only for a different activity, so repeated starts of one
        // activity keep the existing reference.
        if (activityRef == null || activity != activityRef!!.get()) {
            activityRef = WeakReference(activity)
        }

        sdkComponents?.let { components ->
            val client = components.client as ApiClient
            client.context?.let { safeContext ->
                // Get our global LocalBroadcastManager instance
                val broadcastManager = LocalBroadcastManager.getInstance(safeContext)

                // Re-register the existing receivers, bound to the new activity
                client.configReceiver?.let {
                    // Each receiver is rebound to the starting activity before registration;
                    // onActivityPaused undoes the registration, so the two calls stay paired.
                    it.activityRef = WeakReference(activity)
                    broadcastManager.registerReceiver(
                        it, IntentFilter("com.fentetec.mobile.sdk.MessageIntent")
                    )
                }
                client.displayStreamReceiver?.let {
                    it.activityRef = WeakReference(activity)
                    broadcastManager.registerReceiver(
                        it, IntentFilter("com.fentetec.mobile.sdk.DISPLAY_STREAM")
                    )
                }
            }
        }

    }

    override fun onActivityResumed(activity: Activity) {
        // Resume only refreshes the reference, because receivers are registered only in
        // onActivityStarted.
        if (activityRef == null || activity != activityRef!!.get()) {
            activityRef = WeakReference(activity)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        // Pauses of activities other than the tracked one are ignored.
        if (activityRef?.get() == activity) {
            // Unregister receivers to prevent leaks
            sdkComponents?.let { components ->
                val client = components.client as ApiClient
                try {
                    client.context?.let { safeContext ->
                        val broadcastManager = LocalBroadcastManager.getInstance(safeContext)
                        client.configReceiver?.let { broadcastManager.unregisterReceiver(it) }
                        client.displayStreamReceiver?.let { broadcastManager.unregisterReceiver(it) }
                    }
                } catch(e: IllegalArgumentException){
                    // Receiver was not registered
                }
            }
            // Clearing the reference lets the next start or resume record its activity.
            activityRef = null
        }
    }

    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    suspend fun saveEvents(event: CustomEvent) {
        ApiClient.get().storage.getDatabase().eventDao().saveEvents(listOf(event))
        flushEvents()
    }

    suspend fun saveEvent(event: SessionEvent) {
        ApiClient.get().storage.getDatabase().sessionEventDao().saveEvent(listOf(event))
        flushEvents()
    }

    // Collects events for ten seconds before uploading them in one pass
    suspend fun flushEvents() {
        // Callers arriving during a wait return at once without starting another; their events are
        // already saved by then.
        if(flushing.get()) return
        flushing.set(true)
        try {
            // The wait is 10,000 ms, and the calling coroutine stays suspended for all of it, so
            // saveEvent does not return until the upload is handed off.
            delay(1000 * 10)
            ApiClient.get().execute(SessionEventUploader(uploadLogger))
        } finally {
            // Cleared after the upload is handed off or the wait ends early, so events that arrive
            // later start a new wait.
            flushing.set(false)
        }
    }
}
