/*
 * Sends the notification permission status to the server only when it differs from the value last
 * saved in the device DAO. It then saves the new value, so a later run with the same status
 * returns early.
 */
package app.bridge

import app.tasks.DeviceDaoApi
import app.permission.NotificationStatus
import org.json.JSONObject

class NotificationsSyncer: DeviceTokenFetcher<Unit>() {
    override suspend fun doRequest() {
        val currentDeviceInfo = loadDeviceInfo()
        val currentNotificationStatus = NotificationStatus.isAllowed()
        val appPreferences: DeviceDaoApi = ApiClient.get()
            .storage.getDatabase().deviceDao()
        val notificationAllowedSaved = appPreferences
            .getNotificationAllowedSync()
        if (notificationAllowedSaved.toInt() == currentNotificationStatus) {
            return
        }
        // This local payload carries only notifications_allowed under "device", so the request
        // updates just that field.
        fun DeviceStore.parsePayload(): JSONObject {
            val json = JSONObject()
            json.put("notifications_allowed", NotificationStatus.isAllowed())
            val payload = JSONObject()
            payload.put("device", json)
            return payload
        }


        parseAndStoreToken(currentDeviceInfo, currentDeviceInfo.parsePayload())
        appPreferences.updateNotificationAllowed(newValue = currentNotificationStatus)

    }
}
