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
import callbacks.ReadyListener
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GoogleApiAvailabilityLight
import com.google.android.gms.internal.ads.p3_2
import com.google.android.gms.internal.play_billing.B_2
import com.google.android.gms.security.ProviderInstaller
import com.google.firebase.Firebase
import com.google.firebase.initialize
import connectivity.ConnectivityMonitor
import core.CryptoDefaults
import core.LifecycleHandler
import core.NetworkDefaults
import core.PNLog
import core.PNScheduledTimer
import core.PNStore
import core.PlatformDefaults
import core.SdkBuilder
import core.StorageDefaults
import crypto.CryptoDefaultsImpl
import enums.CompletionStatus
import app.messaging.model.EventType
import enums.ExitReason
import app.messaging.model.LogLevel
import app.messaging.model.StorageKey
import enums.SubscriberStatus
import events.DefaultEventTracker
import events.EventQueue
import events.EventTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import messaging.InAppMessageManager
import models.DeviceInfo
import models.NotificationChannelConfig
import models.PNApplicationConfig
import net.NetworkDefaultsImpl
import notifications.NotificationSetup
import persistence.StorageDefaultsImpl
import requests.RequestManager
import session.SessionManager
import time.DateUtils
import java.util.Date
import java.util.LinkedList
import java.util.Queue
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext

class MainSdk private constructor(
    private val builder: SdkBuilder,
) {
    val appContext: Context
    val requestManager: RequestManager
    var messageManager: InAppMessageManager? = null
        private set
    var lifecycleHandler: LifecycleHandler? = null
        private set
    val pushStore: PNStore
    private var loaded = false
    var exitReason: ExitReason? = null
        private set
    private var heartbeatTimer: PNScheduledTimer? = null
    private var active: Boolean = true
    var appMessageListener: AppMessageListener? = null
        private set

    val eventTracker: EventTracker
    val subscriber: SubscriberManager
    val sessionManager: SessionManager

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
        private var instance: MainSdk? = null
        private var loadListener: LifecycleListener? = null
        private var exitListener: ExitListener? = null
        private var readyListener: ReadyListener? = null
        private val legacyLogger: LegacyLogger? = null
        val pendingRunnables: Queue<(MainSdk) -> Unit> = LinkedList()

        private val platformDefaults: PlatformDefaults = B_2.a
        private val networkDefaults: NetworkDefaults = NetworkDefaultsImpl.INSTANCE
        private val storageFactory: StorageDefaults = StorageDefaultsImpl.INSTANCE
        private val cryptoProvider: CryptoDefaults = CryptoDefaultsImpl.INSTANCE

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
         * Work submitted before initialize, or before the first config load finishes, is queued in
         * pendingRunnables. Otherwise it runs right away on the caller's thread.
         */
        fun runWhenReady(runnable: (MainSdk) -> Unit) {
            val sdk = getCurrentSdk()
            when {
                sdk == null -> pendingRunnables.add(runnable)
                !sdk.isLoaded() -> pendingRunnables.add(runnable)
                else -> runnable(sdk)
            }
        }

        fun runAfterLoad(runnable: (MainSdk) -> Unit) {
            runWhenReady(ReadySdkGate(runnable))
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

        /**
         * The lock makes a second call a logged no-op instead of a second instance. The context
         * must be the Application itself, since any other Context fails the cast.
         */
        fun initialize(appKey: String, context: Context) {
            synchronized(this) {
                if (getInstance() != null) {
                    PNLog.logger.error("SDK is already initialized.")
                } else {
                    val builder = SdkBuilder(appKey, context as Application)
                    setInstance(MainSdk(builder))

                    Firebase.initialize(context)
                }
            }
        }

        /**
         * A remote config that enforces debug logging overrides any caller level. The level is
         * applied without an instance, but it is only persisted when one exists.
         */
        fun setLogLevel(level: LogLevel) {
            val sdk = getInstance()
            val store = sdk?.pushStore
            if (store != null) {
                val config = store.getAppConfig()
                if (config?.isDebugLoggingEnforced() == true) {
                    PNLog.logger.debug("Attempt to set logLevel ignored due to remote enforced debug logs")
                    return
                }
            }

            PNLog.logger.setLevel(level)
            store?.prefs?.put(level.name, StorageKey.LOG_LEVEL.key)
        }

        fun runWithCompletion(completion: (Boolean, CompletionStatus?, Throwable?) -> Unit) {
            runAfterLoad(CompletionTask(completion))
        }
    }

    /**
     * A failure to install the security provider or build a TLSv1.2 context is only logged, and
     * construction continues.
     */
    init {
        try {
            ProviderInstaller.installIfNeeded(builder.application.applicationContext)
            val ctx = SSLContext.getInstance("TLSv1.2")
            ctx.init(null, null, null)
            ctx.createSSLEngine()
        } catch (e: Exception) {
            PNLog.logger.error(e.stackTraceToString())
        }

        this.appContext = builder.application.applicationContext

        this.pushStore = PNStore.getInstance(appContext)
        pushStore.prefs.put(builder.appKey, StorageKey.APP_ID.key)
        this.eventTracker = DefaultEventTracker(pushStore, EventQueue())
        this.subscriber = SubscriberManager(pushStore, eventTracker, appContext)
        // The tracker is static, so lifecycle callbacks are registered only once per process,
        // however many instances are built.
        if (ActivityLifecycleTracker.instance == null) {
            val tracker = ActivityLifecycleTracker(this)
            ActivityLifecycleTracker.instance = tracker
            val context = if (appContext is Application) appContext else appContext.applicationContext
            if (context is Application) {
                context.registerActivityLifecycleCallbacks(tracker)
                context.registerComponentCallbacks(tracker)
            } else {
                PNLog.logger.warn(
                    "[g] Context is not an Application. Cannot register Activity Lifecycle Callbacks. $appContext"
                )
            }
        }
        this.requestManager = RequestManager(pushStore, eventTracker, appContext)
        this.sessionManager = SessionManager(
            appContext,
            pushStore,
            requestManager,
            subscriber
        ) { exitWithDefault() }
        this.setUpSdk()
    }

    private fun exitWithDefault() {
        val reason = exitReason?.description ?: "Unknown"
        exitWithReasonText(reason)
    }

    /**
     * Marks the SDK loaded before draining the queue. A queued runnable that calls runWhenReady
     * then runs at once instead of being added to the list being iterated. Runnables run in the
     * order they were queued, on the thread that finished the load, and the queue is emptied
     * afterwards.
     */
    private fun completeInitialLoad(appConfig: PNApplicationConfig) {
        if (!loaded) {
            loaded = true
            pendingRunnables.forEach { it(this) }
            pendingRunnables.clear()
            if (active) {
                PNLog.logger.debug("SDK Load Completed")
            }
            lifecycleListener?.onLoaded(
                appConfig,
                pushStore.getSubscriberStatus()
            )
        }
    }

    /**
     * The heartbeat does nothing while the SDK is active or the subscriber is not DISMISSED.
     */
    private fun handleDismissedSubscription(timer: PNScheduledTimer) {
        if (active || pushStore.getSubscriberStatus() != SubscriberStatus.DISMISSED) return

        // The stored value has the form "<dismissed at millis>||<seconds>". lastDismissedDate
        // stays set only when both parts parse and the window has passed. For "1000||60" checked
        // 30 s later, 30 <= 60, so the date is cleared. A malformed value leaves no date at all.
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

                        val age = DateUtils.difference(lastDismissedDate, note, Date())
                        // The absolute age is used, so a dismissal time in the future, such as
                        // after a clock change, still counts by its distance from now.
                        if (Math.abs(age).toDouble() <= totalSeconds) {
                            lastDismissedDate = null
                        }
                    } else {
                        lastDismissedDate = null
                    }
                }
            }
        }

        val dismissedStore = lifetime.store
        if (!dismissedStore.prefs.sharedPreferences.getBoolean(StorageKey.IS_DISMISSED.key, false)) return

        val setting = dismissedStore.getDismissalSetting()
        val isIndefinite = setting == -1
        val isImmediate = setting == 0
        val expiredDismissedStatus = setting == null && lastDismissedDate == null
        // An indefinite setting (-1) or an immediate one (0) only drops the stored timestamp and
        // keeps the dismissal. The flag is cleared and the status re-evaluated only when there is
        // no setting and no pending date.
        if (isIndefinite || isImmediate || expiredDismissedStatus) {
            lifetime.prefs.remove("sub_last_dismissed")
            if (!expiredDismissedStatus) return

            dismissedStore.setDismissed(false)
            // active was false on entry. Only a status other than DENIED or DISMISSED reactivates
            // the SDK, and that path reloads the app config through the same handlers as the first
            // load.
            when (pushStore.getSubscriberStatus()) {
                SubscriberStatus.DENIED -> {
                    active = false
                    exitReason = ExitReason.PERMISSIONS_DENIED
                }

                SubscriberStatus.DISMISSED -> {
                    active = false
                    exitReason = ExitReason.PERMISSIONS_DISMISSED
                }

                else -> {
                    active = true
                    pushStore.setDismissed(false)
                    requestManager.loadAppConfig(
                        this::handleSDKAppConfigInitialLoadCompleted,
                        this::handleSDKLoadFailureWithError
                    )
                }
            }
        }
    }

    fun onApplicationBackground() {
        this.heartbeatTimer?.pause()
        this.sessionManager.timer?.pause()

        val sessions = this.sessionManager
        // last_touched is read on the next foreground to measure how long the app was away.
        sessions.lifetime.prefs.put(Date().time, "last_touched")
        sessions.lifetime.timer.pause()
        sessions.session.timer.pause()

        val manager = this.messageManager ?: return
        manager.handler.removeCallbacksAndMessages(null)

        PNLog.logger.verbose("Storing app message - handleApplicationDidEnterBackground ${manager.currentMessage?.getId()}")
        // The current message is kept so it can be shown again later. Its display timer is
        // cancelled and marked invalidated only if it started and was not already invalidated.
        manager.storedMessage = manager.currentMessage
        manager.scheduler.cancel()
        manager.displayTimer?.let { displayTimer ->
            if (displayTimer.isStarted && !displayTimer.isInvalidated) {
                displayTimer.backingTimer?.let {
                    it.cancel()
                    displayTimer.isInvalidated = true
                }

                displayTimer.backingTimer = null
            }
        }
    }

    fun onApplicationForeground() {
        sessionManager.isForeground = true

        // Resumes the existing heartbeat. A new one is created only when none exists yet.
        val restarted = heartbeatTimer?.run {
            resume()
            true
        }
        if (restarted != true) {
            synchronized(this) {
                heartbeatTimer = PNScheduledTimer({ handleDismissedSubscription(it) }, 0L)
            }
        }

        val lastTouchedMillis =
            sessionManager.lifetime.prefs.sharedPreferences.getLong("last_touched", -1L)
        // -1 means the app has never gone to the background, so no idle check is made.
        val lastTouched = if (lastTouchedMillis == -1L) null else Date(lastTouchedMillis)
        if (lastTouched != null) {
            val idleAge = Math.abs(DateUtils.difference(lastTouched, TimeUnit.SECONDS, Date()).toDouble())
            // With an idleAllowance of 1800 and 2000 s away, the session prefs are wiped and a
            // fresh session timer starts.
            val idleExceeded = idleAge > sessionManager.session.idleAllowance
            PNLog.logger.verbose("Application idle age: " + "%.1f".format(idleAge))
            if (idleExceeded) {
                PNLog.logger.verbose("Idle time has exceeded allowance. Starting new session")
                val sessionTracker = sessionManager.session
                sessionTracker.prefs.sharedPreferences.edit().clear().commit()
                sessionTracker.timer.pause()
                sessionTracker.timer = PNScheduledTimer(sessionTracker::sessionTimerDidAdvance, 0L)
            }
        }

        requestManager.loadAppConfig({ }, { })
        sessionManager.lifetime.timer.resume()
        sessionManager.session.timer.resume()
        if (Build.VERSION.SDK_INT >= 33) {
            NotificationSetup.checkPermission(appContext)
        }

        val localeKey = StorageKey.SUBSCRIBER_LOCALE
        val storedLocale = pushStore.prefs.getString(localeKey.key)
        val locale = PNHelpers.currentLocale(appContext)
        // A PROFILE event is also sent the first time, when nothing is stored. The change is
        // logged only when it replaces a non-blank earlier value.
        if (locale != storedLocale) {
            if (storedLocale != null && !storedLocale.isBlank()) {
                PNLog.logger.verbose("Updating locale to $locale")
            }
            pushStore.prefs.put(locale, localeKey.key)
            subscriber.trackEvent(EventType.PROFILE, mapOf("language" to locale))
        }

        val timeZoneKey = StorageKey.SUBSCRIBER_TZ
        val storedTimeZone = pushStore.prefs.getString(timeZoneKey.key)
        val id = TimeZone.getDefault().id
        // Time zone changes follow the same rule as locale changes.
        if (id != storedTimeZone) {
            if (storedTimeZone != null && !storedTimeZone.isBlank()) {
                PNLog.logger.verbose("Updating time zone to $id")
            }
            pushStore.prefs.put(id, timeZoneKey.key)
            subscriber.trackEvent(EventType.PROFILE, mapOf("time_zone" to id))
        }
    }

    fun exit(reason: ExitReason) {
        val text = reason.description
        exitWithReasonText(text)
    }

    /**
     * Deactivates the SDK and reports the subscriber status and deletion flag to the listener. The
     * instance itself stays registered.
     */
    fun exitWithReasonText(reason: String) {
        PNLog.logger.notice("SDK Exited Reason: $reason")
        active = false
        val status = pushStore.getSubscriberStatus()
        val udr = pushStore.isDeleted()
        lifecycleListener?.onExited(status, udr)
    }

    /**
     * This runs for the first load and for the reload after a dismissal expires.
     */
    internal fun handleSDKAppConfigInitialLoadCompleted(config: PNApplicationConfig) {
        if (config.isDebugLoggingEnforced()) {
            PNLog.logger.setLevel(LogLevel.VERBOSE)
            PNLog.logger.debug("Remote enforced debug logs have been enabled")
        }

        val statusProfile = pushStore.isDeleted()
            .let { if (it) "Deleted" else pushStore.getSubscriberStatus().name }
        PNLog.logger.info("Current subscription status: $statusProfile")
        if (pushStore.hasToken()) {
            PNLog.logger.info("Subscription token: ${pushStore.getToken()}")
        }

        config.getPrePermissionPromptConfig()?.getFrequencyCap()?.let {
            if (it.getValue() > 0.0) {
                PNLog.logger.debug("Global Pre-Permission Prompt Frequency Cap: ${PNHelpers.describeFrequencyCap(it)}")
            }
        } ?: PNLog.logger.debug("Global Pre-Permission Prompt Frequency Cap: None")

        val locale =
            pushStore.prefs.getString(StorageKey.SUBSCRIBER_LOCALE.key)
        PNLog.logger.debug("Current locale: ${locale ?: "unknown"}")
        val timezone =
            pushStore.prefs.getString(StorageKey.SUBSCRIBER_TZ.key)
        PNLog.logger.debug("Current time zone: ${timezone ?: "unknown"}")

        // The client's default channel is created first. Only after that is the SDK's own default
        // channel deleted, if it exists.
        config.getDefaultChannel()?.toNotificationChannel(this.appContext)?.let { defaultChannel ->
            val manager =
                appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            PNLog.logger.verbose("Creating client configured default channel $defaultChannel")
            manager.createNotificationChannel(defaultChannel)

            val currentSdkDefault = NotificationChannelConfig.sdkDefault()
            manager.notificationChannels.firstOrNull { it.id == currentSdkDefault.getChannelId() }?.let {
                PNLog.logger.verbose("Removing SDK default channel $currentSdkDefault")
                manager.deleteNotificationChannel(currentSdkDefault.getChannelId())
            }
        }

        if (active && lifecycleHandler == null) {
            lifecycleHandler = LifecycleHandler(this)
        }

        if (config.isInAppMessagingEnabled()) {
            // The persisted flag limits IAM_SUBSCRIBE to one event per install.
            if (!pushStore.prefs.sharedPreferences.getBoolean(StorageKey.IAM_SUBSCRIBE.key, false)) {
                pushStore.prefs.putBoolean(true, StorageKey.IAM_SUBSCRIBE.key)
                subscriber.trackEvent(EventType.IAM_SUBSCRIBE, null)

                CoroutineScope(Dispatchers.Default)
                    .launch { }
            }

            // With in-app messaging on, the load completes through this callback rather than
            // inline below.
            val callback = { completeInitialLoad(config) }

            if (active && messageManager == null) {
                InAppMessageManager(this, callback)
            }
        } else if (!loaded) {
            loaded = true
            pendingRunnables.forEach { it(this) }
            pendingRunnables.clear()
            if (active) {
                PNLog.logger.debug("SDK Load Completed")
            }
            lifecycleListener?.onLoaded(
                config,
                pushStore.getSubscriberStatus()
            )
        }

        // Deletion takes precedence over permission status. Any other status returns here, leaving
        // the SDK active.
        if (pushStore.isDeleted()) {
            active = false
            this.exitReason = ExitReason.UDR
        } else {
            when (pushStore.getSubscriberStatus()) {
                SubscriberStatus.DENIED -> {
                    active = false
                    this.exitReason = ExitReason.PERMISSIONS_DENIED
                }

                SubscriberStatus.DISMISSED -> {
                    active = false
                    this.exitReason = ExitReason.PERMISSIONS_DISMISSED
                }

                else -> return
            }
        }

        exitWithReasonText(exitReason?.description ?: "Unknown")
    }

    /**
     * loaded stays false, so runnables queued through runWhenReady stay pending.
     */
    internal fun handleSDKLoadFailureWithError(error: Throwable) {
        PNLog.logger.error("handleSDKLoadFailureWithError: $error")
        subscriber.reportError(error)
        this.exitReason = ExitReason.APP_CONFIG_LOAD_FAILURE
        exitWithReasonText(exitReason?.description ?: "Unknown")
    }

    fun isActive(): Boolean = active

    fun isLoaded(): Boolean = loaded

    fun setMessageManager(manager: InAppMessageManager) {
        this.messageManager = manager
    }

    private fun setUpSdk() {
        NotificationSetup.setUp(appContext)

        try {
            val pkg =
                appContext.packageManager.getPackageInfo(appContext.packageName, 0)
            with(DeviceInfo) {
                setAppVersion(pkg.versionName)
                setPackageName(pkg.packageName)
            }
        } catch (e: Exception) {
            e.localizedMessage?.let { PNLog.logger.error(it) }
        }

        // Without the messaging class on the classpath the SDK exits before any config load,
        // heartbeat or connectivity setup.
        val firebaseReady =
            runCatching {
                Class.forName("com.google.firebase.messaging.FirebaseMessaging")
                true
            }.getOrNull()
        if (firebaseReady != true) {
            exit(ExitReason.FIREBASE_LIBRARY_MISSING)
            return
        }

        val status =
            GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(appContext, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE)
        // SUCCESS, SERVICE_VERSION_UPDATE_REQUIRED and SERVICE_UPDATING are accepted
        val playReady = status == 0 || status == 2 || status == 18
        if (!playReady) {
            exit(ExitReason.GOOGLE_PLAY_SERVICES_MISSING)
            return
        }

        PNLog.logger.info("Initializing Key: ${builder.appKey}")
        PNLog.logger.info("Anonymous ID: ${pushStore.getAnonymousId()}")
        pushStore.prefs.getString(StorageKey.EXTERNAL_ID.key)
            ?.let { PNLog.logger.info("External ID: $it") }

        val store = sessionManager.lifetime.prefs
        val lifeAge =
            store.sharedPreferences.getLong("runtime", 0)
                .toDouble()
        PNLog.logger.debug("SDK lifetime age: $lifeAge")
        val store2 = sessionManager.session.prefs
        val sessionAge =
            store2.sharedPreferences.getLong("runtime", 0)
                .toDouble()
        PNLog.logger.debug("Current session age: $sessionAge")

        pushStore.getAppConfig()?.let { config ->
            if (!config.isBadgeEnabled()) {
                BadgeHelper.setBadgeCount(appContext, 0)
            }
        }

        val restarted = heartbeatTimer?.run {
            resume()
            true
        }

        if (restarted != true) {
            synchronized(this) {
                heartbeatTimer = PNScheduledTimer({ handleDismissedSubscription(it) }, 0L)
            }
        }

        requestManager.loadAppConfig(
            this::handleSDKAppConfigInitialLoadCompleted,
            this::handleSDKLoadFailureWithError
        )

        PNHelpers.runSafely { }

        // Seeds the connection state once from the older API before the callback below reports
        // changes.
        ConnectivityMonitor.isConnected =
            (this.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected
                ?: false
        PNLog.logger.debug("[c] Connection status legacy, isConnected: ${ConnectivityMonitor.isConnected}")

        with(ConnectivityMonitor) {
            startMonitoring()
            // Only validated, foreground networks with internet, over wifi or cellular, are
            // reported.
            val request = NetworkRequest.Builder().apply {
                addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                addCapability(NetworkCapabilities.NET_CAPABILITY_FOREGROUND)
            }.build()
            (appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).registerNetworkCallback(
                request, p3_2()
            )
            publisher.subscribers.add(subscriber)

        }
    }
}
