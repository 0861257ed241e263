/*
 * Sets up and runs a push-messaging SDK as a single process-wide instance. initialize builds one
 * MainSdk, whose constructor wires storage, HTTP, event tracking, activity tracking, config
 * loading and sessions, then runs setUpSdk. setUpSdk checks for Firebase Messaging and Google Play
 * services, starts a heartbeat task and fetches the app config. The config result decides whether
 * the SDK stays active or exits, and marks it loaded, which releases the work queued through
 * runWhenReady in the order it was queued. Foreground and background handlers pause and resume
 * timers, start a new session after a long idle, keep the shown in-app message and report locale
 * and time zone changes.
 */
package com.velsarix.android

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import badges.BadgeHelper
import callbacks.AppMessageListener
import callbacks.ExitListener
import callbacks.LegacyLogger
import callbacks.LifecycleListener
import callbacks.NotificationListener
import callbacks.ReadyListener
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GoogleApiAvailabilityLight
import com.google.android.gms.security.ProviderInstaller
import com.google.firebase.Firebase
import com.google.firebase.initialize
import connectivity.ConnectivityMonitor
import core.AnalyticsListener
import app.message2.AppMessageController
import app.messaging.model.EventType
import app.messaging.model.LogLevel
import app.messaging.model.PermissionStatus
import app.messaging.model.ReasonCode
import app.messaging.model.StorageKey
import app.messaging.model.SubscriptionStatus
import app.push.config.ConfigLoader
import app.velsarix.permission.PermissionSetup
import app.velsarix.runtime.CartOperations
import app.velsarix.runtime.Ecomm
import app.velsarix.runtime.PeriodicTask
import app.velsarix.runtime.PermissionManager
import app.velsarix.runtime.PushSdk
import app.velsarix.runtime.SdkConfig
import app.velsarix.runtime.SdkLogging
import app.velsarix.runtime.SessionStore
import app.velsarix.runtime.UserProfileSdk
import app.velsarix.runtime.clearPendingAfterDelay
import http.DefaultHttpClient
import http.HttpClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import models.PNApplicationConfig
import models.PNNotificationChannel
import models.TrackedEventApplication
import session.SessionManager
import util.DateUtils
import java.util.Date
import java.util.LinkedList
import java.util.Queue
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext

/**
 * The constructor is private, so instances come only from Companion.initialize, which keeps one in
 * the static instance field.
 */
class MainSdk private constructor(
    private val builder: SdkConfig,
) {
    /**
     * Always the application context taken from the builder, so holding it does not keep an
     * Activity alive.
     */
    val appContext: Context
    val requestManager: ConfigLoader
    /**
     * Set only after an AppMessageController reports back through its creation callback. It stays
     * null while in-app messages are off or the SDK is inactive.
     */
    var messageManager: AppMessageController? = null
        private set
    /**
     * Created lazily on the first config load that finds the SDK active, and never replaced
     * afterwards.
     */
    var lifecycleHandler: PermissionManager? = null
        private set
    val pushStore: SessionStore
    /**
     * Becomes true once, on the first successful config load, and then gates the draining of
     * pendingRunnables. A load failure leaves it false, so queued work keeps waiting.
     */
    private var loaded = false
    /**
     * Set by the config and dismissal handlers before they stop the SDK. exit(ReasonCode) does not
     * set it, so exitWithDefault falls back to "Unknown" after such an exit.
     */
    var exitReason: ReasonCode? = null
        private set
    /**
     * Runs handleDismissedSubscription periodically. It is resumed if it already exists and is
     * created otherwise, both in setUpSdk and on foreground.
     */
    private var heartbeatTimer: PeriodicTask? = null
    /**
     * Starts true and is cleared by every exit path. handleDismissedSubscription sets it back to
     * true when a dismissal has expired and the permission state allows the SDK to run again.
     */
    private var active: Boolean = true
    var appMessageListener: AppMessageListener? = null
        private set

    val eventTracker: HttpClient
    val subscriber: EventManager
    val sessionManager: SessionManager

    /**
     * Listeners are held in the companion, so one registered before initialize is still seen by
     * the instance created later.
     */
    val lifecycleListener: LifecycleListener?
        get() = loadListener

    val sdkExitListener: ExitListener?
        get() = exitListener

    val sdkReadyListener: ReadyListener?
        get() = readyListener

    val sdkLegacyLogger: LegacyLogger?
        get() = legacyLogger


    companion object Companion {
        private const val TAG = "PushSDK"
        /**
         * Assigned only after the constructor returns. During construction, including setUpSdk,
         * getCurrentSdk still returns null, so runWhenReady calls made then are queued.
         */
        private var instance: MainSdk? = null
        private var loadListener: LifecycleListener? = null
        private var exitListener: ExitListener? = null
        private var readyListener: ReadyListener? = null
        private val legacyLogger: LegacyLogger? = null
        /**
         * Shared FIFO of deferred work. It is drained, then cleared, by the first config load that
         * marks the SDK loaded.
         */
        val pendingRunnables: Queue<(MainSdk) -> Unit> = LinkedList()

        /** The APIs the SDK hands to the app and to in-app message bridges. */
        @JvmField
        val analyticsListener: AnalyticsListener = NoopAnalyticsListener()
        @JvmField
        val userProfile: UserProfileSdk = CurrentSdkInfoProvider()
        @JvmField
        val ecomm: Ecomm = NoopSdkListener()
        @JvmField
        val statusProvider: PushSdk = SubscriptionStatusProvider()

        fun getInstance(): MainSdk? = instance


        fun setInstance(sdk: MainSdk) {
            instance = sdk
        }

        fun setLoadListener(listener: LifecycleListener) {
            loadListener = listener
        }

        fun setExitListener(listener: ExitListener) {
            exitListener = listener
        }

        fun setReadyListener(listener: ReadyListener) {
            readyListener = listener
        }

        /**
         * Runs the action at once only when an instance exists and has loaded. Otherwise it queues
         * the action, and the queue is drained in insertion order when loading completes.
         */
        fun runWhenReady(runnable: (MainSdk) -> Unit) {
            val sdk = getCurrentSdk()
            when {
                sdk == null -> pendingRunnables.add(runnable)
                !sdk.isLoaded() -> pendingRunnables.add(runnable)
                else -> runnable(sdk)
            }
        }

        /**
         * Wraps the action in ReadySdkGate and defers it through runWhenReady, so it follows the
         * same queue-or-run rule.
         */
        fun runAfterLoad(runnable: (MainSdk) -> Unit) {
            @Suppress("UNCHECKED_CAST")
            runWhenReady(ReadySdkGate(runnable) as (MainSdk) -> Unit)
        }


        fun getCurrentSdk(): MainSdk? = getInstance()

        fun getLegacyLogger(): LegacyLogger? = legacyLogger

        fun registerExitListener(callback: ExitListener) {
            setExitListener(callback)
        }

        fun registerReadyListener(callback: ReadyListener) {
            setReadyListener(callback)
        }

        fun registerLoadListener(callback: LifecycleListener) {
            setLoadListener(callback)
        }

        private var notificationListener: NotificationListener? = null
        /**
         * Holds at most one landing URL that arrived while no listener was registered. A later
         * open overwrites an earlier one that has not been handed on.
         */
        private var openedLandingUrl: String? = null

        /** A notification opened before the app registered (a cold start) is handed on now. */
        fun registerNotificationListener(callback: NotificationListener) {
            notificationListener = callback
            openedLandingUrl?.let { url ->
                openedLandingUrl = null
                callback.onNotificationOpened(url)
            }
        }

        /**
         * With a listener the URL is delivered at once. Without one it is buffered for
         * registerNotificationListener.
         */
        fun notificationOpened(landingUrl: String) {
            notificationListener?.onNotificationOpened(landingUrl) ?: run { openedLandingUrl = landingUrl }
        }

        /**
         * Synchronized on the companion, so two concurrent calls cannot both create an instance. A
         * repeated call only logs an error, even with a different appKey. The context must be an
         * Application, or the cast throws.
         */
        fun initialize(appKey: String, context: Context) {
            synchronized(this) {
                if (getInstance() != null) {
                    SdkLogging.logger.error("SDK is already initialized.")
                } else {
                    val builder = SdkConfig(appKey, context as Application)
                    setInstance(MainSdk(builder))

                    // Runs after setInstance, so the whole constructor, including setUpSdk, has
                    // already run before Firebase is initialized here.
                    Firebase.initialize(context)
                }
            }
        }

        /**
         * A cached config that forces debug logs overrides the caller and returns with the level
         * unchanged. With no instance the level is applied but not persisted, because store is
         * null.
         */
        fun setLogLevel(level: LogLevel) {
            val sdk = getInstance()
            val store = sdk?.pushStore
            if (store != null) {
                val config = store.getAppConfig()
                if (config?.isForceDebugLogs() == true) {
                    SdkLogging.logger.debug("Attempt to set logLevel ignored due to remote enforced debug logs")
                    return
                }
            }

            SdkLogging.logger.level = level
            // Persists the level's enum name under the LOG_LEVEL key.
            store?.storage?.put(level.name, StorageKey.LOG_LEVEL.key)
        }

        /**
         * Defers a permission request, wrapped in PermissionRequestAction, until the SDK has
         * loaded, the same way runAfterLoad defers any action.
         */
        fun runWithCompletion(completion: (Boolean?, PermissionStatus?, Throwable?) -> Unit) {
            @Suppress("UNCHECKED_CAST")
            runAfterLoad(PermissionRequestAction(completion) as (MainSdk) -> Unit)
        }
    }

    init {
        // TLS provider setup is best effort. A failure is logged, and construction continues.
        try {
            ProviderInstaller.installIfNeeded(builder.application.applicationContext)
            val ctx = SSLContext.getInstance("TLSv1.2")
            ctx.init(null, null, null)
            ctx.createSSLEngine()
        } catch (e: Exception) {
            SdkLogging.logger.error(e.stackTraceToString())
        }

        this.appContext = builder.application.applicationContext

        this.pushStore = SessionStore.getInstance(appContext)
        // The app key is written on every construction, so storage always reflects the key of the
        // running instance.
        pushStore.storage.put(builder.appKey, StorageKey.APP_ID.key)
        this.eventTracker = DefaultHttpClient()
        this.subscriber = EventManager(pushStore, eventTracker, appContext)
        // The activity tracker is installed once per process. A second MainSdk would reuse the
        // existing tracker, which was built with the first instance.
        if (ActivityTracker.instance == null) {
            val tracker = ActivityTracker(this)
            ActivityTracker.instance = tracker
            val context = if (appContext is Application) appContext else appContext.applicationContext
            if (context is Application) {
                context.registerActivityLifecycleCallbacks(tracker)
                context.registerComponentCallbacks(tracker)
            } else {
                SdkLogging.logger.warn(
                    "[g] Context is not an Application. Cannot register Activity Lifecycle Callbacks. $appContext"
                )
            }
        }
        this.requestManager = ConfigLoader(pushStore, eventTracker, appContext)
        // SessionManager gets a callback that calls exitWithDefault, so its stop requests reuse
        // the current exitReason.
        this.sessionManager = SessionManager(
            appContext,
            pushStore,
            requestManager,
            subscriber
        ) { exitWithDefault() }
        // setUpSdk needs every field above to be assigned first, because it reads sessionManager,
        // pushStore and requestManager.
        this.setUpSdk()
    }

    private fun exitWithDefault() {
        val reason = exitReason?.description ?: "Unknown"
        exitWithReasonText(reason)
    }

    /**
     * Idempotent through the loaded flag. Queued actions run before lifecycleListener.onLoaded, so
     * they see a loaded SDK before the app is told about it.
     */
    private fun completeInitialLoad(appConfig: PNApplicationConfig) {
        if (!loaded) {
            loaded = true
            pendingRunnables.forEach { it(this) }
            pendingRunnables.clear()
            if (active) {
                SdkLogging.logger.debug("SDK Load Completed")
            }
            lifecycleListener?.onLoaded(
                appConfig,
                pushStore.permissionState
            )
        }
    }

    /**
     * Heartbeat body. It does work only while the SDK is inactive and the permission state is
     * DISMISSED, and its job is to decide whether a dismissal has lapsed so the SDK can restart.
     */
    fun handleDismissedSubscription(timer: PeriodicTask) {
        if (active || pushStore.permissionState != SubscriptionStatus.DISMISSED) return

        // The stored value has the form "<dismissed at millis>||<seconds>". lastDismissedDate
        // stays set only when both parts parse and the window has not yet passed. For "1000||60" checked
        // 30 s later, 30 <= 60, so the date stays set. A malformed value leaves no date at all.
        val lifetime = sessionManager.lifetime
        var lastDismissedDate: Date? = null
        // Stored as "<dismissed at millis>||<seconds>"
        val buffer = lifetime.prefs.getString("sub_last_dismissed")
        if (buffer != null) {
            val pieces = buffer.split("||")

            if (pieces.size == 2) {
                val dateMillis = pieces[0].toLongOrNull()

                if (dateMillis != null) {
                    lastDismissedDate = Date(dateMillis)
                    val totalSeconds = pieces[1].toDoubleOrNull()

                    if (totalSeconds != null) {
                        val note = TimeUnit.SECONDS

                        // Math.abs makes a clock set backwards count as elapsed time too. For
                        // example, a dismissal 90 s in the past and 90 s in the future both exceed
                        // a 60 s window.
                        val age = DateUtils.elapsedBetween(lastDismissedDate, note, Date())
                        if (Math.abs(age).toDouble() > totalSeconds) {
                            lastDismissedDate = null
                        }
                    } else {
                        lastDismissedDate = null
                    }
                }
            }
        }

        val dismissedStore = lifetime.store
        // Nothing more is done unless the dismissed flag is set in the lifetime store.
        if (!dismissedStore.storage.sharedPreferences.getBoolean(StorageKey.IS_DISMISSED.key, false)) return

        // A setting of -1 or 0 clears the stored dismissal record and returns without
        // reactivating. Only a null setting combined with an absent or lapsed record counts as
        // expired. Any other setting leaves everything unchanged.
        val setting = dismissedStore.getDismissalSetting()
        val isIndefinite = setting == -1
        val isImmediate = setting == 0
        val expiredDismissedStatus = setting == null && lastDismissedDate == null
        if (isIndefinite || isImmediate || expiredDismissedStatus) {
            lifetime.prefs.remove("sub_last_dismissed")
            // Reached for -1 and 0. The record is removed, but the dismissed flag and the inactive
            // state stay as they are.
            if (!expiredDismissedStatus) return

            dismissedStore.setDismissed(false)
            // After the flag is cleared, DENIED or DISMISSED keeps the SDK stopped with the
            // matching reason. Any other state reactivates it and reloads the config through the
            // same handlers that setUpSdk uses.
            when (pushStore.permissionState) {
                SubscriptionStatus.DENIED -> {
                    active = false
                    exitReason = ReasonCode.PERMISSIONS_DENIED
                }

                SubscriptionStatus.DISMISSED -> {
                    active = false
                    exitReason = ReasonCode.PERMISSIONS_DISMISSED
                }

                else -> {
                    active = true
                    pushStore.setDismissed(false)
                    requestManager.fetchConfig(
                        this::handleSDKAppConfigInitialLoadCompleted,
                        this::handleSDKLoadFailureWithError
                    )
                }
            }
        }
    }

    /**
     * Pauses every timer and stamps last_touched in milliseconds. onApplicationForeground reads
     * that stamp to measure how long the app was idle.
     */
    fun onApplicationBackground() {
        this.heartbeatTimer?.pause()
        this.sessionManager.sessionTimer?.pause()

        val sessions = this.sessionManager
        sessions.lifetime.prefs.put(Date().time, "last_touched")
        sessions.lifetime.timer.pause()
        sessions.session.timer.pause()

        val manager = this.messageManager ?: return
        // Removes all queued handler callbacks and messages before the current message is stored,
        // so none of them fire while the app is in the background.
        manager.handler.removeCallbacksAndMessages(null)

        SdkLogging.logger.verbose("Storing app message - handleApplicationDidEnterBackground ${manager.currentMessage?.messageId}")
        // The current message is kept so it can be shown again later. Its max-display timer is
        // paused, and its display timer stopped only if it is running.
        manager.pendingMessage = manager.currentMessage
        manager.maxDisplayTimer?.pause()
        manager.displayTimer.let { displayTimer ->
            if (displayTimer.active) {
                displayTimer.stop()
            }
        }
    }

    /**
     * Mirrors onApplicationBackground. It resumes or recreates the heartbeat, checks for an idle
     * timeout, refreshes the config and re-syncs locale and time zone.
     */
    fun onApplicationForeground() {
        sessionManager.isForeground = true

        val restarted = heartbeatTimer?.run {
            resume()
            true
        }
        // restarted is null when no heartbeat exists yet, and only then is a new task created.
        if (restarted != true) {
            synchronized(this) {
                heartbeatTimer = PeriodicTask({ handleDismissedSubscription(it as PeriodicTask) }, 0L, 28)
            }
        }

        val lastTouchedMillis =
            sessionManager.lifetime.prefs.sharedPreferences.getLong("last_touched", -1L)
        // -1 means no background stamp yet, such as the first foreground of a fresh install, so
        // the idle check is skipped.
        val lastTouched = if (lastTouchedMillis == -1L) null else Date(lastTouchedMillis)
        if (lastTouched != null) {
            val idleAge = Math.abs(DateUtils.elapsedBetween(lastTouched, TimeUnit.SECONDS, Date()).toDouble())
            // Both values are in seconds. For example, a stamp 600 s old against an idle allowance
            // of 300 starts a new session, while one 120 s old keeps the current session.
            val idleExceeded = idleAge > sessionManager.session.idleAllowance
            SdkLogging.logger.verbose("Application idle age: " + "%.1f".format(idleAge))
            if (idleExceeded) {
                SdkLogging.logger.verbose("Idle time has exceeded allowance. Starting new session")
                val sessionTracker = sessionManager.session
                // Wipes the session prefs synchronously and replaces the session timer, so the
                // next session starts from empty state.
                sessionTracker.prefs.sharedPreferences.edit().clear().commit()
                sessionTracker.timer.stop()
                sessionTracker.timer = PeriodicTask({ sessionTracker.sessionTimerDidAdvance(it as PeriodicTask) }, 0L, 28)
            }
        }

        // Refreshes the config with empty handlers. Unlike the initial load, this call neither
        // completes loading nor triggers any exit logic.
        requestManager.fetchConfig({ }, { })
        // The timers are resumed after any session reset, so a new session timer resumes as well.
        sessionManager.lifetime.timer.resume()
        sessionManager.session.timer.resume()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionSetup.syncPermissionState(appContext)
        }

        val localeKey = StorageKey.SUBSCRIBER_LOCALE
        val storedLocale = pushStore.storage.getString(localeKey.key)
        val locale = PNHelpers.currentLocale(appContext)
        // A changed locale is stored and sent as a PROFILE event. On first run, when nothing is
        // stored, the event is still sent, and only the log line is skipped.
        if (locale != storedLocale) {
            if (storedLocale != null && !storedLocale.isBlank()) {
                SdkLogging.logger.verbose("Updating locale to $locale")
            }
            pushStore.storage.put(locale, localeKey.key)
            subscriber.trackEvent(EventType.PROFILE, mapOf("language" to locale))
        }

        val timeZoneKey = StorageKey.SUBSCRIBER_TZ
        val storedTimeZone = pushStore.storage.getString(timeZoneKey.key)
        val id = TimeZone.getDefault().id
        // Same rule as the locale, keyed on the default TimeZone ID, for example "Europe/Paris".
        if (id != storedTimeZone) {
            if (storedTimeZone != null && !storedTimeZone.isBlank()) {
                SdkLogging.logger.verbose("Updating time zone to $id")
            }
            pushStore.storage.put(id, timeZoneKey.key)
            subscriber.trackEvent(EventType.PROFILE, mapOf("time_zone" to id))
        }
    }

    /**
     * Stops the SDK but does not record the reason in exitReason.
     */
    fun exit(reason: ReasonCode) {
        val text = reason.description
        exitWithReasonText(text)
    }

    /**
     * Single exit path. It marks the SDK inactive and reports the stored permission state and the
     * UDR flag to the lifecycle listener. The loaded state and pending queue are not touched.
     */
    fun exitWithReasonText(reason: String) {
        SdkLogging.logger.notice("SDK Exited Reason: $reason")
        active = false
        val status = pushStore.permissionState
        val udr = pushStore.isUdrEnabled
        lifecycleListener?.onExited(status, udr)
    }

    /**
     * Success callback of the initial config fetch. It logs status, configures channels and in-app
     * messages, completes loading, then decides from UDR and permission state whether the SDK must
     * exit.
     */
    fun handleSDKAppConfigInitialLoadCompleted(config: PNApplicationConfig) {
        if (config.isForceDebugLogs()) {
            SdkLogging.logger.level = LogLevel.VERBOSE
            SdkLogging.logger.debug("Remote enforced debug logs have been enabled")
        }

        val statusProfile = pushStore.isUdrEnabled
            .let { if (it) "Deleted" else pushStore.permissionState.name }
        SdkLogging.logger.info("Current subscription status: $statusProfile")
        if (pushStore.token != null) {
            SdkLogging.logger.info("Subscription token: ${pushStore.getToken()}")
        }

        // A prompt cap with an interval of 0 or less logs nothing, while a missing cap logs
        // "None".
        config.frequencyCaps?.prompts?.let {
            if (it.intervalSeconds > 0.0) {
                SdkLogging.logger.debug("Global Pre-Permission Prompt Frequency Cap: ${PNHelpers.describeFrequencyCap(it)}")
            }
        } ?: SdkLogging.logger.debug("Global Pre-Permission Prompt Frequency Cap: None")

        val locale =
            pushStore.storage.getString(StorageKey.SUBSCRIBER_LOCALE.key)
        SdkLogging.logger.debug("Current locale: ${locale ?: "unknown"}")
        val timezone =
            pushStore.storage.getString(StorageKey.SUBSCRIBER_TZ.key)
        SdkLogging.logger.debug("Current time zone: ${timezone ?: "unknown"}")

        // When the config names an active channel, it is created and the SDK's built-in default
        // channel is deleted if present, so only the configured default remains.
        config.findActiveChannel()?.createChannel(this.appContext)?.let { defaultChannel ->
            val manager =
                appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            SdkLogging.logger.verbose("Creating client configured default channel $defaultChannel")
            manager.createNotificationChannel(defaultChannel)

            val currentSdkDefault = PNNotificationChannel.DEFAULT
            manager.notificationChannels.firstOrNull { it.id == currentSdkDefault.identifier }?.let {
                SdkLogging.logger.verbose("Removing SDK default channel $currentSdkDefault")
                manager.deleteNotificationChannel(currentSdkDefault.identifier)
            }
        }

        if (active && lifecycleHandler == null) {
            lifecycleHandler = PermissionManager(this)
        }

        if (config.hasAppMessagesFeature()) {
            // Runs once per install: the flag is stored before the IAM_SUBSCRIBE event is sent, so
            // later loads skip both.
            if (!pushStore.storage.sharedPreferences.getBoolean(StorageKey.IAM_SUBSCRIBE.key, false)) {
                pushStore.storage.putBoolean(true, StorageKey.IAM_SUBSCRIBE.key)
                subscriber.trackEvent(EventType.IAM_SUBSCRIBE, null)

                CoroutineScope(Dispatchers.Default)
                    .launch { clearPendingAfterDelay(this@MainSdk) }
            }

            // The load for in-app message configs completes only inside this callback, after the
            // controller exists, so queued actions can use messageManager.
            val callback = { controller: AppMessageController, _: Throwable? ->
                setMessageManager(controller)
                completeInitialLoad(config)
            }

            // When the SDK is inactive or already has a controller, this branch does not mark
            // loading complete.
            if (active && messageManager == null) {
                AppMessageController(this, callback)
            }
        } else if (!loaded) {
            // Same steps as completeInitialLoad, for configs without in-app messages.
            loaded = true
            pendingRunnables.forEach { it(this) }
            pendingRunnables.clear()
            if (active) {
                SdkLogging.logger.debug("SDK Load Completed")
            }
            lifecycleListener?.onLoaded(
                config,
                pushStore.permissionState
            )
        }

        // Session tracking starts with the config, unless it limits sessions to subscribers.
        CartOperations(this, 0).invoke(config)

        // The exit check runs after loading completes, so queued actions have already run even
        // when the SDK then stops. States other than DENIED and DISMISSED return and keep the SDK
        // active.
        if (pushStore.isUdrEnabled) {
            active = false
            this.exitReason = ReasonCode.UDR
        } else {
            when (pushStore.permissionState) {
                SubscriptionStatus.DENIED -> {
                    active = false
                    this.exitReason = ReasonCode.PERMISSIONS_DENIED
                }

                SubscriptionStatus.DISMISSED -> {
                    active = false
                    this.exitReason = ReasonCode.PERMISSIONS_DISMISSED
                }

                else -> return
            }
        }

        exitWithReasonText(exitReason?.description ?: "Unknown")
    }

    /**
     * A config failure records the error and exits. loaded stays false, so runWhenReady keeps
     * queuing until a later load succeeds.
     */
    fun handleSDKLoadFailureWithError(error: Throwable) {
        SdkLogging.logger.error("handleSDKLoadFailureWithError: $error")
        subscriber.trackError(error)
        this.exitReason = ReasonCode.APP_CONFIG_LOAD_FAILURE
        exitWithReasonText(exitReason?.description ?: "Unknown")
    }

    fun isActive(): Boolean = active

    fun isLoaded(): Boolean = loaded

    fun setMessageManager(manager: AppMessageController) {
        this.messageManager = manager
    }

    /**
     * Runs once from the constructor. Either failed dependency check exits before the heartbeat
     * and config fetch, so such an SDK never loads.
     */
    private fun setUpSdk() {
        PermissionSetup.schedulePermissionWorker(appContext)

        try {
            val pkg =
                appContext.packageManager.getPackageInfo(appContext.packageName, 0)
            // Stores the app's version name and package name as defaults for
            // TrackedEventApplication.
            with(TrackedEventApplication) {
                defaultVersion = pkg.versionName
                defaultIdentifier = pkg.packageName
            }
        } catch (e: Exception) {
            e.localizedMessage?.let { SdkLogging.logger.error(it) }
        }

        val firebaseReady =
            runCatching {
                // Checks by reflection whether the Firebase Messaging class is on the classpath.
                // ClassNotFoundException becomes null through runCatching.
                Class.forName("com.google.firebase.messaging.FirebaseMessaging")
                true
            }.getOrNull()
        if (firebaseReady != true) {
            exit(ReasonCode.FIREBASE_LIBRARY_MISSING)
            return
        }

        val status =
            GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(appContext, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE)
        // SUCCESS, SERVICE_VERSION_UPDATE_REQUIRED and SERVICE_UPDATING are accepted
        val playReady = status == 0 || status == 2 || status == 18
        if (!playReady) {
            exit(ReasonCode.GOOGLE_PLAY_SERVICES_MISSING)
            return
        }

        SdkLogging.logger.info("Initializing Key: ${builder.appKey}")
        SdkLogging.logger.info("Anonymous ID: ${pushStore.getAnonymousId()}")
        pushStore.storage.getString(StorageKey.EXTERNAL_ID.key)
            ?.let { SdkLogging.logger.info("External ID: $it") }

        val store = sessionManager.lifetime.prefs
        val lifeAge =
            store.sharedPreferences.getLong("runtime", 0)
                .toDouble()
        SdkLogging.logger.debug("SDK lifetime age: $lifeAge")
        val store2 = sessionManager.session.prefs
        val sessionAge =
            store2.sharedPreferences.getLong("runtime", 0)
                .toDouble()
        SdkLogging.logger.debug("Current session age: $sessionAge")

        // Uses the config cached from an earlier run. On a first launch there is none, so badges
        // are left alone.
        pushStore.getAppConfig()?.let { config ->
            if (!config.isBadgeClearingDisabled()) {
                BadgeHelper.setBadgeCount(appContext, 0)
            }
        }

        // Same resume-or-create rule as onApplicationForeground.
        val restarted = heartbeatTimer?.run {
            resume()
            true
        }

        if (restarted != true) {
            synchronized(this) {
                heartbeatTimer = PeriodicTask({ handleDismissedSubscription(it as PeriodicTask) }, 0L, 28)
            }
        }

        // The two handlers bound here decide load completion or exit once the fetch returns.
        requestManager.fetchConfig(
            this::handleSDKAppConfigInitialLoadCompleted,
            this::handleSDKLoadFailureWithError
        )

        PNHelpers.runSafely { }

        // Seeds the connectivity flag from the active network, treating no network as
        // disconnected.
        ConnectivityMonitor.isConnected =
            (this.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected
                ?: false
        SdkLogging.logger.debug("[c] Connection status legacy, isConnected: ${ConnectivityMonitor.isConnected}")

        with(ConnectivityMonitor) {
            startMonitoring()
            // A network must have every listed capability and may use either Wi-Fi or cellular,
            // because multiple transport types in a NetworkRequest match any one of them.
            val request = NetworkRequest.Builder().apply {
                addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                addCapability(NetworkCapabilities.NET_CAPABILITY_FOREGROUND)
            }.build()
            (appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).registerNetworkCallback(
                request, ConnectivityMonitor.Callback()
            )
            // Registers the event manager to receive connectivity updates from
            // ConnectivityMonitor's publisher.
            publisher.subscribers.add(subscriber)

        }
    }
}
