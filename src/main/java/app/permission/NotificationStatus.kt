package app.permission

import androidx.core.app.NotificationManagerCompat
import app.bridge.ApiClient

object NotificationStatus {
    /** 1 when the app may post notifications, else 0 (as the device row stores it). */
    @JvmStatic
    fun isAllowed(): Int {
        val context = ApiClient.get().context ?: return 0
        return if (NotificationManagerCompat.from(context).areNotificationsEnabled()) 1 else 0
    }
}
