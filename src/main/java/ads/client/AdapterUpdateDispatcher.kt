/*
 * Keeps one of three kinds of state in five untyped fields, picked by the constructor and recorded
 * in `type`. Kind 7 pairs two listener sets with two shared flows, and `handleNotificationIntent`
 * routes notification taps and action taps through them before launching a pending intent. Kind 4
 * holds a provider authority, package, query and certificate lists, which `toString` prints. Kind
 * 1 holds preferences, a key, a separator, a deque and an executor, and `restoreQueue` fills the
 * deque from the saved string. Each method casts the fields to one kind, so it works only on an
 * instance of that kind.
 */
package ads.client

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import androidx.core.app.RemoteInput
import app.actions.ActionResolver
import app.bridge.ApiClient
import app.bridge.PendingIntentFactory
import app.callbacks.ActionTap as ActionRecord
import app.launch.IntentLauncher
import com.fentetec.mobile.sdk.NotificationBundle
import com.fentetec.mobile.sdk.NotificationCategory
import java.util.ArrayDeque
import java.util.HashSet
import java.util.concurrent.ScheduledThreadPoolExecutor
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Holds one of several kinds of state in its untyped fields; [type] tells which kind an instance carries.
 */
@Suppress("UNCHECKED_CAST")
class AdapterUpdateDispatcher {
    @JvmField
    val type: Int
    @JvmField
    var holder: Any? = null
    @JvmField
    var pendingUpdates: Any? = null
    @JvmField
    var postponedUpdates: Any? = null
    @JvmField
    var callback: Any? = null
    @JvmField
    var extras: Any? = null

    /**
     * Sets only the kind; every other field stays null.
     */
    constructor(type: Int) {
        this.type = type
    }

    /**
     * Stores each argument unchanged, so the caller decides what each field means for the given
     * kind.
     */
    constructor(
        holder: Any?,
        pendingUpdates: Any?,
        postponedUpdates: Any?,
        callback: Any?,
        extras: Any?,
        type: Int
    ) {
        this.type = type
        this.holder = holder
        this.pendingUpdates = pendingUpdates
        this.postponedUpdates = postponedUpdates
        this.callback = callback
        this.extras = extras
    }

    /**
     * Both flows keep no replay and buffer at most 5 values, dropping the oldest when full, so
     * `tryEmit` never suspends. A value emitted while no collector is subscribed is lost.
     */
    constructor(context: Context?) {
        type = 7
        holder = context
        pendingUpdates = HashSet<Any?>()
        postponedUpdates = HashSet<Any?>()
        val overflow = BufferOverflow.DROP_OLDEST
        callback = MutableSharedFlow<Any>(0, 5, overflow)
        extras = MutableSharedFlow<Any>(0, 5, overflow)
    }

    /**
     * The joined key puts "-" between the parts, so ("a", "b", "q") gives "a-b-q" and a null query
     * gives "a-b-null".
     */
    constructor(providerAuthority: String, providerPackage: String, query: String?, metadata: List<*>) {
        type = 4
        holder = providerAuthority
        pendingUpdates = providerPackage
        postponedUpdates = query
        callback = metadata
        extras = "$providerAuthority$SEPARATOR$providerPackage$SEPARATOR$query"
    }

    /**
     * The queue starts empty; `restoreQueue` is what loads saved entries into it.
     */
    constructor(sharedPreferences: SharedPreferences?, executor: ScheduledThreadPoolExecutor?) {
        type = 1

        callback = ArrayDeque<String>()
        holder = sharedPreferences
        pendingUpdates = TOPIC_OPERATION_QUEUE_PREF_KEY
        postponedUpdates = QUEUE_SEPARATOR
        extras = executor
    }

    /**
     * Works only on a kind 7 instance, because the flows and listener sets are cast from its
     * fields. Reply text from the intent is added to the bundle first. An intent with no extras or
     * no action does nothing.
     */
    fun handleNotificationIntent(intent: Intent) {
        val notificationBundle = intent.getExtras()?.let { extras ->
            NotificationBundle(extras).apply {
                RemoteInput.getResultsFromIntent(intent)?.let { addReplyResults(it) }
            }
        }

        if (notificationBundle == null) return

        val action = intent.action ?: return
        val context = this.holder as Context?

        when (action) {
            "com.fentetec.mobile.sdk.NOTIFICATION_TAPPED" -> {
                val bundle = notificationBundle.bundle()
                try {
                    // Listeners run while this lock is held, so a slow listener also holds up
                    // every other user of the lock.
                    ApiClient.get().requestLock.lock()
                    val tapEvent = Pair(context, bundle)
                    (callback as MutableSharedFlow<Any>).tryEmit(tapEvent)
                    // Each registered tap listener is told of the tap.
                    for (listener in pendingUpdates as HashSet<(Context?, Bundle) -> Unit>) listener(context, bundle)
                } finally {
                    ApiClient.get().requestLock.unlock()
                }

                // The pending intent is launched only after the lock is released.
                val messageOptions = ApiClient.get().getDependencies()
                val sdk = PendingIntentFactory(context, messageOptions)
                val pendingIntent = sdk.buildPendingIntent(notificationBundle)
                IntentLauncher.launch(pendingIntent)
            }

            "com.fentetec.mobile.sdk.NOTIFICATION_ACTION_TAPPED" -> {
                // Nothing happens unless the bundle has a notification id and a category name, and
                // that category is registered in the dependencies.
                if (notificationBundle.notificationId() != null) {
                    val categoryName = notificationBundle.category()
                    if (categoryName != null) {
                        val category = ApiClient.get().getDependencies().categories
                            .get(categoryName) as NotificationCategory?
                        if (category != null) {
                            for (notificationAction in category.actions()) {
                                // The loop does not stop at the first match, so each action whose
                                // title equals the bundle's "action_title" fires its own event and
                                // launch.
                                if (notificationAction.title == notificationBundle.bundle().getString("action_title")) {
                                    val bundle = notificationBundle.bundle()
                                    val record = ActionRecord(
                                        notificationAction.title.toString(),
                                        notificationAction.category,
                                        ActionResolver.getState(notificationAction)
                                    )
                                    try {
                                        ApiClient.get().requestLock.lock()
                                        val event = Triple(context, bundle, record)
                                        (extras as MutableSharedFlow<Any>).tryEmit(event)
                                        // Each registered action listener is told of the action.
                                        for (listener in postponedUpdates as HashSet<(Context?, Bundle, ActionRecord) -> Unit>) {
                                            listener(context, bundle, record)
                                        }
                                    } finally {
                                        ApiClient.get().requestLock.unlock()
                                    }

                                    val messageOptions = ApiClient.get().getDependencies()
                                    val sdk = PendingIntentFactory(context, messageOptions)
                                    val pendingIntent = sdk.createActionIntent(notificationBundle, notificationAction)
                                    IntentLauncher.launch(pendingIntent)

                                    // The `!!` throws if the instance was built with a null
                                    // context.
                                    val notificationId = notificationBundle.postedId()
                                    val notificationManager =
                                        context!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                                    notificationManager.cancel(notificationId)
                                    // Closes the notification shade only on releases before
                                    // Android 12 (S).
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                                        context.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only kind 4 has a custom form. For example, one certificate list holding one byte array
     * prints "FontRequest {mProviderAuthority: a, mProviderPackage: b, mQuery: q, mCertificates: [
     * "…" ]}mCertificatesArray: 0". A null list entry throws at the `!!`.
     */
    override fun toString(): String {
        when (type) {
            4 -> {
                val builder = StringBuilder()
                builder.append("FontRequest {mProviderAuthority: " + holder as String?).append(
                    ", mProviderPackage: ${pendingUpdates as String?}"
                ).append(", mQuery: ${postponedUpdates as String?}").append(", mCertificates:")
                for (i in 0 until (callback as List<*>).size) {
                    builder.append(" [")
                    val set = callback as List<*>
                    val signature = set[i] as List<*>?
                    for (j in 0 until signature!!.size) {
                        builder.append(" \"")
                        // Base64.DEFAULT wraps long output with newlines inside the quotes.
                        builder.append(Base64.encodeToString(signature[j] as ByteArray?, Base64.DEFAULT))
                        builder.append("\"")
                    }
                    builder.append(" ]")
                }
                builder.append("}mCertificatesArray: 0")
                return builder.toString()
            }
            else -> return super.toString()
        }
    }

    companion object {
        private const val SEPARATOR = "-"
        private const val QUEUE_SEPARATOR = ","
        private const val TOPIC_OPERATION_QUEUE_PREF_KEY = "topic_operation_queue"

        /**
         * Builds a kind 1 instance and fills its deque from the string saved under the queue key.
         * The parse runs only when the saved string contains a ",". For example, "a,,b" splits
         * into "a", "" and "b", and the empty piece is skipped, giving [a, b]. A saved value
         * without a comma adds nothing.
         */
        @JvmStatic
        fun restoreQueue(
            sharedPref: SharedPreferences?,
            scheduledExecutorService: ScheduledThreadPoolExecutor?
        ): AdapterUpdateDispatcher {
            val pref = AdapterUpdateDispatcher(sharedPref, scheduledExecutorService)
            val nextTopicOperation = pref.callback as ArrayDeque<String>
            // The clear and the refill happen under the deque's own monitor, so other code that
            // locks the deque never sees it half filled.
            synchronized(nextTopicOperation) {
                (pref.callback as ArrayDeque<String>).clear()
                val topicOperationsString: String? =
                    (pref.holder as SharedPreferences).getString(pref.pendingUpdates as String?, "")
                if (!TextUtils.isEmpty(topicOperationsString) && topicOperationsString!!.contains(pref.postponedUpdates as String)) {
                    val topicOperations = topicOperationsString.split((pref.postponedUpdates as String).toRegex()).toTypedArray()
                    if (topicOperations.size == 0) {
                        Log.e("FirebaseMessaging", "Corrupted queue. Please check the queue contents and item separator provided")
                    }
                    for (operation in topicOperations) {
                        if (!TextUtils.isEmpty(operation)) {
                            (pref.callback as ArrayDeque<String>).add(operation)
                        }
                    }
                }
            }
            return pref
        }
    }
}
