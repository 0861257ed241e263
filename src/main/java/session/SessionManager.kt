package session

import ad.bridge.LocalStorage
import android.content.Context
import app.messaging.model.TriggerType
import app.push.config.ConfigLoader
import app.velsarix.runtime.PeriodicTask
import app.velsarix.runtime.SessionStore
import com.velsarix.android.EventManager
import storage.MessageStore

/** A LocalStorage that a session timer keeps its "runtime" and "last_touched" in. */
class SessionPrefs(@JvmField val storage: LocalStorage)

/** Keeps the screen the app last reported ("current_screen"). */
class ScreenTracker(@JvmField val storage: LocalStorage)

/**
 * The session heartbeat: each tick of its timer (SdkCallbackAdapter variant 9) starts a session or
 * tracks a heartbeat.
 */
class SessionHeartbeat(
    @JvmField val sessionProvider: SessionManager,
    @JvmField val eventManager: EventManager,
    @JvmField val sessionPrefs: SessionPrefs,
    @JvmField val callback: (Boolean) -> Unit,
) {
    @JvmField
    var forceCheck = false
}

/**
 * Time in app over the SDK's lifetime and in the current session, each counted by a one-second
 * timer into its own storage, the session heartbeat, and the in-app message stores of each scope.
 */
class SessionManager(
    private val context: Context,
    @JvmField val store: SessionStore,
    @JvmField val requestManager: ConfigLoader,
    subscriber: EventManager,
    @JvmField val onExit: () -> Unit,
) {
    /** One scope of time in app: its storage and the timer that counts its "runtime" seconds. */
    inner class Scope(name: String) {
        val prefs = LocalStorage(context, name)
        val store: SessionStore get() = this@SessionManager.store
        var timer: PeriodicTask = PeriodicTask({ sessionTimerDidAdvance(it as PeriodicTask) }, 1L, 24)

        /** Seconds after which an idle app starts a new session (the config's threshold). */
        val idleAllowance: Double
            get() = (store.appConfig?.getSessionTimeoutMillis() ?: 1_800_000L) / 1000.0

        val tickCount: Long
            get() = prefs.preferences.getLong("runtime", 0L)

        fun state(): Scope = this

        fun sessionTimerDidAdvance(timer: PeriodicTask) {
            prefs.put(prefs.preferences.getLong("runtime", 0L) + 1L, "runtime")
        }
    }

    val lifetime = Scope("PNLifetimeData")
    val session = Scope("PNSessionData")

    @JvmField
    var isForeground = false

    /** The heartbeat timer, started once the app config allows session tracking. */
    @JvmField
    var sessionTimer: PeriodicTask? = null

    @JvmField
    val screenTracker = ScreenTracker(session.prefs)

    /** A new session counts its time in app from zero. */
    @JvmField
    val heartbeat = SessionHeartbeat(this, subscriber, SessionPrefs(lifetime.prefs)) { started ->
        if (started) session.prefs.put(0L, "runtime")
    }

    @JvmField
    val globalStore = MessageStore(LocalStorage(context, "PNAppMessageData"))

    val viewCounts: MessageStore get() = globalStore

    fun timerFor(type: TriggerType): Scope? = when (type) {
        TriggerType.LIFETIME_IN_APP -> lifetime
        TriggerType.SESSION_TIME_IN_APP -> session
        else -> null
    }

    /** The message store of a trigger's scope: lifetime triggers keep theirs for good. */
    fun forScope(type: TriggerType): MessageStore =
        if (type == TriggerType.LIFETIME_IN_APP) MessageStore(lifetime.prefs) else MessageStore(session.prefs)

    fun providerFor(type: TriggerType): MessageStore = forScope(type)
}
