package actions

/** Holds an Intent the app may set for notification actions. */
class NotificationReceiverHolder(val kind: Int) {
    @Volatile
    var value: Any? = null
}
