package app.velsarix.runtime

import android.app.Activity
import app.message2.AppMessageController
import app.message2.AppMessageRenderer
import app.message2.AppMessageTask
import app.message2.AppMessageView
import app.push.config.ConfigLoader
import app.push.config.IconDownloadLogger
import app.push.config.NotificationIconLambda
import app.push.download.IconDownloadRunnable
import com.velsarix.android.ActivityTracker
import com.velsarix.android.EventManager
import com.velsarix.android.MainSdk
import com.velsarix.android.PNHelpers
import com.velsarix.android.TrackedEventQueue
import models.PNApplicationConfig
import com.velsarix.android.models.PNTrackedEvent
import java.util.concurrent.Executors

// kind selects which callback body runs; first and second hold its captured values
@Suppress("UNCHECKED_CAST")
internal class CallbackDispatcher(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
) : (Any?) -> Unit {

    /**
     * Kinds 0, 1, 2, 4 and 7 have no constructor of their own and go through the primary one.
     */
    constructor(
        controller: AppMessageController,
        onError: ((AppMessageController, Throwable) -> Unit)?,
    ) : this(6, onError, controller)

    constructor(key: String, callback: (Any?) -> Unit) : this(5, callback, key)

    /**
     * Kind 8 has no branch of its own and runs the else branch.
     */
    constructor(loader: ConfigLoader, callback: (PNApplicationConfig) -> Unit) : this(8, callback, loader)

    constructor(callback: (Result<Unit>) -> Unit, manager: EventManager) : this(3, callback, manager)

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val activity = value as Activity
                val action = first as AppMessageView
                sdkLogger.verbose("[g] Executing onNextAvailableActivity for $action")
                val key = second as String
                // The key is removed before the action runs, so an entry the action adds under the
                // same key stays pending.
                ActivityTracker.pendingActivityActions.remove(key)
                action(activity)
            }
            1 -> {
                val controller = value as AppMessageController
                val sdk = first as MainSdk
                // Set before applyConfig, so applyConfig already sees this controller as
                // messageManager.
                sdk.messageManager = controller
                sdk.applyConfig(second as PNApplicationConfig)
            }
            2 -> {
                val manager = first as EventManager
                if ((value as Result<*>).isFailure) {
                    // A failed batch goes after any events queued meanwhile. The queue is
                    // persisted whether or not sending failed.
                    manager.queue = (manager.queue + (second as ArrayList<PNTrackedEvent>)) as TrackedEventQueue
                }
                manager.persistQueue()
                manager.isSending = false
                manager.sendThrottle.reset()
                // Flushes again only when more than 10 events remain: 11 triggers a flush, 10 does
                // not.
                if (manager.queue.isNotEmpty() && manager.queue.size > 10) {
                    manager.flush()
                }
            }
            3 -> {
                val error = value as Throwable
                // The caller's callback gets the failure before the manager's own handler.
                sdkLogger.error("[${EventManager.TAG}] Send failed: $error")
                (first as (Result<Unit>) -> Unit)(Result.failure(error))
                (second as EventManager).onSendFailed(error)
            }
            4 -> if ((value as Result<*>).isFailure) {
                val manager = first as EventManager
                // A failed single event goes back to the front, ahead of anything queued
                // meanwhile.
                manager.queue = (arrayListOf(second as PNTrackedEvent) + manager.queue) as TrackedEventQueue
            }
            5 -> {
                val sdk = value as MainSdk
                sdk.requests.submit(
                    SectionTaxonomy(1, first as (Any?) -> Unit),
                    ArticleHeadlineData(2, second as String),
                )
            }
            6 -> {
                val error = value as Throwable
                sdkLogger.critical("[k] PNAppMessage data could not be loaded. $error")
                val onError = first as ((AppMessageController, Throwable) -> Unit)?
                val controller = second as AppMessageController
                onError?.invoke(controller, error)
                // Cleared even when no onError was given, and only after it returns.
                controller.isLoading = false
            }
            7 -> {
                val error = value as Throwable
                sdkLogger.error(error.stackTraceToString())
                PNHelpers.runOnMainThread(AppMessageTask(first as AppMessageRenderer, second as String, 1))
            }
            else -> {
                val config = value as PNApplicationConfig
                val iconUrl = config.iconUrl
                if (iconUrl != null) {
                    val loader = second as ConfigLoader
                    val context = loader.context
                    val onSuccess = NotificationIconLambda(loader, 0)
                    val onFailure = NotificationIconLambda(loader, 1)
                    val downloader = IconDownloadLogger
                    // The download runs on its own thread, and the config callback below fires
                    // without waiting for it.
                    Executors.newSingleThreadExecutor()
                        .execute(IconDownloadRunnable(downloader, context, iconUrl, onSuccess, onFailure))
                }
                (first as (PNApplicationConfig) -> Unit)(config)
            }
        }
    }
}
