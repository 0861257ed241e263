/*
 * Holds the shared client state and routes device API work through one gate. Callers either await
 * executeRequest or fire and forget through execute and enqueue. Both paths fail at once while
 * requestLock is held or when called from an Application subclass's onCreate. Otherwise the work
 * is wrapped in a lazy Deferred, handed over requestChannel and awaited. The thin suspend helpers
 * skip that gate and call DeviceTokenFetcher.serviceLocator directly, so it must be set first.
 * get() returns the single shared instance, whose scopes and notification categories are built on
 * first use.
 */
package app.bridge

import actions.NotificationReceiverHolder
import ads.client.AdapterUpdateDispatcher
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.events.CustomEvent
import app.events.SessionEvent
import app.notifications.NotificationCategories
import app.notifications.NotificationOptions
import app.notifications.FentetecException
import app.notifications.IntentHelper
import app.settings.ServerOverride
import app.storage.StorageManager
import app.velsarix.runtime.SdkConfig
import com.ixmetor.app.R
import com.fentetec.mobile.sdk.NotificationCategory
import filters.Debounce
import images.ImageLoader
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger2
import org.json.JSONObject
import java.util.concurrent.locks.ReentrantLock

class ApiClient {
    /**
     * The lazy creates each scope on first access, so a client that never launches work on a
     * dispatcher never creates that scope.
     */
    val mainScopeLazy = lazy { CoroutineScope(Dispatchers.Main) }
    val ioScopeLazy = lazy { CoroutineScope(Dispatchers.IO) }
    /**
     * With the default rendezvous capacity, each send suspends until a receiver takes that
     * Deferred, so tasks are handed over one at a time.
     */
    val requestChannel = Channel<Deferred<*>>()
    var eventConfig: SdkConfig? = null
    var adManager: Any? = null
    @JvmField var sessionTracker: SessionTracker? = null
    var pushSettings: Any? = null
    var config: SdkConfig? = null
    var context: Context? = null
    var apiKey: String? = null
    /** The user of the device API's Basic auth (the app key's first 12 characters); web views sign in with it. */
    @JvmField var authUsername = ""
    val receiver = NotificationReceiverHolder(20)
    val notificationOptions = NotificationOptions(7)
    @JvmField val logger = Logger2(11)
    val messageFilter = Debounce(1)

    /**
     * Only its isLocked state is read in this class; while any thread holds it, executeRequest
     * fails at once with code -1.
     */
    val requestLock = ReentrantLock()
    val eventLogger = Logger2(8)
    val actionReceiver = NotificationReceiverHolder(21)
    private var categories: NotificationCategories? = null
    lateinit var storage: StorageManager
    val imageLoader = ImageLoader()
    var configReceiver: InAppClickReceiver? = null
    var displayStreamReceiver: InAppClickReceiver? = null
    /** Hands notification taps on; startEngine sets it. */
    @JvmField var dispatcher: AdapterUpdateDispatcher? = null
    @JvmField val intentHelper = IntentHelper()

    fun getIoScope(): CoroutineScope {
        return ioScopeLazy.value
    }

    fun getMainScope(): CoroutineScope {
        return mainScopeLazy.value
    }

    fun getScope(): CoroutineScope = getIoScope()

    fun getDependencies(): NotificationOptions = notificationOptions

    /** Hands the task to the request queue without waiting for it. */
    fun execute(task: DeviceTokenFetcher<*>): Job = enqueue(getIoScope(), "execute", task, null, logger)

    /**
     * Like the other helpers below, this bypasses executeRequest's checks and throws
     * NullPointerException if DeviceTokenFetcher.serviceLocator is still null.
     */
    suspend fun uploadSessions(deviceId: String, body: JSONObject): JSONObject =
        DeviceTokenFetcher.serviceLocator!!.api.uploadSessions(deviceId, body)

    suspend fun fetchMessage(deviceId: String, messageId: String): JSONObject =
        DeviceTokenFetcher.serviceLocator!!.messageClient.fetchMessage(deviceId, messageId)

    suspend fun markMessageRead(deviceId: String, messageId: String): JSONObject =
        DeviceTokenFetcher.serviceLocator!!.messageClient.markRead(deviceId, messageId)

    /** Marks the messages named in body's "message_ids" read; answers the unread count left. */
    suspend fun fetchUnreadCount(deviceId: String, body: JSONObject): JSONObject =
        DeviceTokenFetcher.serviceLocator!!.messageClient.markRead(deviceId, body)

    /** Follows a link message's tracked link, which also marks the message read. */
    suspend fun resolveLink(url: String): JSONObject =
        DeviceTokenFetcher.serviceLocator!!.messageClient.resolveLink(ServerOverride.url(url))

    suspend fun <T> executeRequest(action: DeviceTokenFetcher<T>): Result<T> {
        // isLocked is true whenever any thread holds the lock, not only the caller's, and the
        // request then fails instead of waiting.
        if (requestLock.isLocked) {
            return Result.failure(FentetecException(-1, "Fentetec Mobile Requests cannot be made while executing a listener."))
        }

        // Reject requests made from an Application subclass's onCreate()
        val stack = Throwable().stackTrace
        // The first two frames are skipped, and at most twenty more are inspected (indices 2 to
        // 21), stopping early on shorter stacks.
        for (i in 2..21) {
            if (i >= stack.size) break

            val frame = stack[i]
            try {
                // Lambdas and nested classes are named with $ separators, so MyApp$onCreate$1
                // becomes MyApp; the endsWith check catches the class names that end in onCreate.
                val outerClassName = frame.className.split("$").first()
                val frameClass = Class.forName(outerClassName)
                if (Application::class.java.isAssignableFrom(frameClass)) {
                    if ("onCreate" == frame.methodName || frame.className.endsWith("onCreate")) {
                        return Result.failure(FentetecException(-1, "Fentetec Mobile Device updates cannot be made during Application#onCreate()."))
                    }
                }
            } catch (e: ClassNotFoundException) {
                // A class that can't be loaded ends the scan, so frames beyond it are not checked.
                break
            }
        }

        return withContext(getIoScope().coroutineContext) {
            // LAZY keeps the block from running on creation; it runs once the receiver starts it,
            // or at the latest when await below is reached, since await starts a lazy Deferred.
            val async = getIoScope().async(start = CoroutineStart.LAZY) {
                DeviceRefreshCoroutine(action).invokeSuspend()
            }
            // Suspends until something receives from requestChannel, so the request waits for the
            // channel's consumer before await is reached.
            requestChannel.send(async)
            @Suppress("UNCHECKED_CAST")
            return@withContext async.await() as Result<T>
        }
    }

    suspend fun uploadCustomEvent(event: CustomEvent) {
        // Does nothing while sessionTracker is null, so events sent before it is set are not
        // saved.
        sessionTracker?.saveEvents(event)
    }

    suspend fun uploadSessionEvent(event: SessionEvent) {
        sessionTracker?.saveEvent(event)
    }

    fun getCategories() : NotificationCategories {
        // Built on the first call and cached in categories; later calls return the same object.
        if (categories == null) {
            categories = NotificationCategories().also { cats ->
                val yesNo = NotificationCategory("st_cat_yes_no")
                    .addAction(R.drawable.ic_notification_action, "Yes", null, PendingIntent.FLAG_UPDATE_CURRENT)
                // One intent taken from receiver is the action for both No and Decline; every
                // other button gets a null intent.
                val dismissIntent = receiver.value as Intent?
                cats.add(yesNo.addAction(R.drawable.ic_notification_action, "No", dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                // Eleven categories result in all: yes/no and accept/decline with two buttons
                // each, and nine with a single button.
                cats.add(
                    NotificationCategory("st_cat_accept_decline")
                        .addAction(R.drawable.ic_notification_action, "Accept", null, PendingIntent.FLAG_UPDATE_CURRENT)
                        .addAction(R.drawable.ic_notification_action, "Decline", dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                )
                cats.add(
                    NotificationCategory("st_cat_learn_more")
                        .addAction(R.drawable.ic_notification_action, "Learn More", null, PendingIntent.FLAG_UPDATE_CURRENT)
                )
                cats.add(
                    NotificationCategory("st_cat_next_step")
                        .addAction(R.drawable.ic_notification_action, "Next Step", null, PendingIntent.FLAG_UPDATE_CURRENT)
                )
                cats.add(
                    NotificationCategory("st_cat_view")
                        .addAction(R.drawable.ic_notification_action, "View", null, PendingIntent.FLAG_UPDATE_CURRENT)
                )
                cats.add(
                    NotificationCategory("st_cat_shop_now")
                        .addAction(R.drawable.ic_notification_action, "Shop Now", null, PendingIntent.FLAG_UPDATE_CURRENT)
                )
                cats.add(
                    NotificationCategory("st_cat_add")
                        .addAction(R.drawable.ic_notification_action, "Add", null, PendingIntent.FLAG_UPDATE_CURRENT)
                )
                cats.add(
                    NotificationCategory("st_cat_watch")
                        .addAction(R.drawable.ic_notification_action, "Watch", null, PendingIntent.FLAG_UPDATE_CURRENT)
                )
                cats.add(
                    NotificationCategory("st_cat_subscribe")
                        .addAction(R.drawable.ic_notification_action, "Subscribe", null, PendingIntent.FLAG_UPDATE_CURRENT)
                )
                cats.add(
                    NotificationCategory("st_cat_share")
                        .addAction(R.drawable.ic_notification_action, "Share", null, PendingIntent.FLAG_UPDATE_CURRENT)
                )
                cats.add(
                    NotificationCategory("st_cat_continue")
                        .addAction(R.drawable.ic_notification_action, "Continue", null, PendingIntent.FLAG_UPDATE_CURRENT)
                )
            }
        }
        return categories!!
    }

    companion object {
        @Volatile
        var instance: ApiClient? = null

        @JvmStatic
        fun get(): ApiClient = instance ?: synchronized(this) { instance ?: ApiClient().also { instance = it } }

        /**
         * Runs [filter] through the request gate in a coroutine named [code], then hands its value
         * to [eventFactory] or its failure to [logger].
         */
        @JvmStatic
        fun enqueue(
            tracker: CoroutineScope,
            code: String,
            filter: DeviceTokenFetcher<*>,
            eventFactory: (suspend (Any?) -> Unit)?,
            logger: (suspend (Any?) -> Unit)?,
        ): Job = tracker.launch(CoroutineName(code)) {
            get().executeRequest(filter).fold({ eventFactory?.invoke(it) }, { logger?.invoke(it) })
        }
    }
}
