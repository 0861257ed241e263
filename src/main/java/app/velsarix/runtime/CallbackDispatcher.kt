/*
 * Packs several one-argument callbacks into one function class. The kind number picks the branch
 * of invoke that runs, and first and second carry the values that branch captured. The secondary
 * constructors fix the kind and the argument order for kinds 6, 5, 8 and 3; other kinds come from
 * the primary constructor. Each branch casts value and its captured fields to fixed types, so a
 * kind paired with the wrong values fails at the cast.
 */
package app.velsarix.runtime

import android.app.Activity
import app.message2.AppMessageController
import app.message2.AppMessageView
import app.push.config.ConfigLoader
import app.push.config.IconDownloadLogger
import app.push.config.NotificationIconLambda
import app.push.download.IconDownloadRunnable
import com.velsarix.android.ActivityTracker
import com.velsarix.android.EventManager
import com.velsarix.android.MainSdk
import com.velsarix.android.PNHelpers
import models.PNApplicationConfig
import models.TrackedEvent
import android.view.ViewGroup
import java.util.concurrent.Executors

// kind selects which callback body runs; first and second hold its captured values
@Suppress("UNCHECKED_CAST")
internal class CallbackDispatcher(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
) : (Any?) -> Unit {

    /**
     * Stores onError as first and the controller as second, the order branch 6 reads them back in;
     * onError may be null.
     */
    constructor(
        controller: AppMessageController,
        onError: ((AppMessageController, Throwable) -> Unit)?,
    ) : this(6, onError, controller)

    /**
     * The callback goes to first and the key to second, matching how branch 5 reads them.
     */
    constructor(key: String, callback: (Any?) -> Unit) : this(5, callback, key)

    /**
     * The loader is kept as second so the fallback branch can start the icon download from its
     * context.
     */
    constructor(loader: ConfigLoader, callback: (PNApplicationConfig) -> Unit) : this(8, callback, loader)

    /**
     * Branch 3 reports the error to this callback and then clears the manager's flushing flag.
     */
    constructor(callback: (Result<Unit>) -> Unit, manager: EventManager) : this(3, callback, manager)

    override fun invoke(value: Any?) {
        when (kind) {
            // The listener under key second is removed before callback first runs, so a callback
            // that registers again under the same key stays registered.
            0 -> {
                val activity = value as Activity
                SdkLogging.logger.verbose("[g] Executing onNextAvailableActivity for $first")
                val key = second as String
                ActivityTracker.listeners.remove(key)
                (first as (Any?) -> Unit)(activity)
            }
            1 -> {
                val controller = value as AppMessageController
                val sdk = first as MainSdk
                sdk.setMessageManager(controller)
                sdk.handleSDKAppConfigInitialLoadCompleted(second as PNApplicationConfig)
            }
            2 -> {
                val manager = first as EventManager
                // A failed send puts the sent batch (second) back at the end of the queue under
                // queueLock; a successful send drops it.
                if ((value as Result<*>).isFailure) {
                    synchronized(manager.queueLock) {
                        manager.trackedEventQueue = ArrayList(manager.trackedEventQueue + (second as ArrayList<TrackedEvent>))
                    }
                }
                // Clears flushing and resumes the timer on both outcomes, so later flushes are not
                // blocked.
                manager.flushing = false
                manager.flushTimer.resume()
                // Flushes again at once only when more than 10 events remain, e.g. 12 queued; with
                // 10 or fewer the timer picks them up.
                if (manager.trackedEventQueue.isNotEmpty() && manager.trackedEventQueue.size > 10) {
                    manager.flushQueue()
                }
            }
            3 -> {
                val error = value as Throwable
                SdkLogging.logger.error("[${EventManager::class.java.simpleName}] Send failed: $error")
                (first as (Result<Unit>) -> Unit)(Result.failure(error))
                (second as EventManager).flushing = false
            }
            // On failure the single event (second) goes back to the front of the queue, ahead of
            // events queued since; success changes nothing.
            4 -> if ((value as Result<*>).isFailure) {
                val manager = first as EventManager
                synchronized(manager.queueLock) {
                    manager.trackedEventQueue = ArrayList(arrayListOf(second as TrackedEvent) + manager.trackedEventQueue)
                }
            }
            5 -> {
                val sdk = value as MainSdk
                // Starts a config fetch with the callback wrapped in GuardedAction kind 1 and the
                // key in ActionCallback kind 2.
                sdk.requestManager.fetchConfig(
                    GuardedAction(1, first as (Any?) -> Unit),
                    ActionCallback(2, second as String),
                )
            }
            6 -> {
                val error = value as Throwable
                SdkLogging.logger.critical("[k] PNAppMessage data could not be loaded. $error")
                val onError = first as ((AppMessageController, Throwable) -> Unit)?
                val controller = second as AppMessageController
                // onError is optional; isLoading is cleared either way so another load can start.
                onError?.invoke(controller, error)
                controller.isLoading = false
            }
            7 -> {
                val error = value as Throwable
                SdkLogging.logger.error(error.stackTraceToString())
                // The dismissal is posted to the main thread through PNHelpers.
                PNHelpers.runOnMainThread { (first as AppMessageView).dismiss() }
            }
            else -> {
                // Handles kind 8 and any other kind value not matched above.
                val config = value as PNApplicationConfig
                val iconUrl = config.smallIconUrl
                // The icon download is skipped without an icon URL; the callback below gets the
                // config in both cases and does not wait for the download.
                if (iconUrl != null) {
                    val loader = second as ConfigLoader
                    val context = loader.context
                    val onSuccess = NotificationIconLambda(loader, 0)
                    val onFailure = NotificationIconLambda(loader, 1)
                    val downloader = IconDownloadLogger.INSTANCE
                    // A new single-thread executor runs each download; shutdown right after
                    // execute still lets that task finish, then ends the thread.
                    val executor = Executors.newSingleThreadExecutor()
                    executor.execute(IconDownloadRunnable(downloader, context, iconUrl, onSuccess, onFailure))
                    executor.shutdown()
                }
                (first as (PNApplicationConfig) -> Unit)(config)
            }
        }
    }
}
