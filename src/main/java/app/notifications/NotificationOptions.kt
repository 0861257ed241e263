package app.notifications

import android.content.Intent

/** The app's choices for the SDK's notifications and messages. */
class NotificationOptions(val kind: Int) {
    /** Opened instead of MessageActivity when the user taps an in-app message, if set. */
    var launchIntent: Intent? = null
}
