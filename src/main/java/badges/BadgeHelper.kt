package badges

import android.content.Context
import app.messaging.model.StorageKey
import app.velsarix.runtime.SessionStore

/** The app's badge count, kept with the SDK's state ("_pnAppBadgeCount"). */
object BadgeHelper {
    @JvmStatic
    fun setBadgeCount(context: Context, count: Int) {
        SessionStore.getInstance(context).storage.put(count, StorageKey.BADGE_COUNT.key)
    }
}
