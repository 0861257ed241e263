package callbacks

import app.messaging.model.PermissionStatus
import app.messaging.model.SubscriptionStatus
import models.PNApplicationConfig

/** Told when the SDK has loaded its app config, and when it exits. */
interface LifecycleListener {
    fun onLoaded(config: PNApplicationConfig, status: SubscriptionStatus)
    fun onExited(status: SubscriptionStatus, deleted: Boolean)
}

/** Told about permission and push-token changes. */
interface ReadyListener {
    fun onPermissionStatus(status: PermissionStatus) {}
    fun onPermissionChanged(status: PermissionStatus) {}
    fun onTokenReceived(token: String) {}
    fun onTokenError(error: Throwable) {}
}

interface ExitListener

/** Told when the user opens one of the SDK's notifications, with the URL it lands on. */
fun interface NotificationListener {
    fun onNotificationOpened(landingUrl: String)
}

interface AppMessageListener

interface LegacyLogger

/** One pending permission response: its callback gets the raw permission result. */
class ListenerHolder(@JvmField val callback: Function1<Any?, Any?>)
