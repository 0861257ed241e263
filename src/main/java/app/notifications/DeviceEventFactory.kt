package app.notifications

import app.bridge.ApiClient
import app.bridge.DeviceStore
import app.bridge.DeviceSyncTask

/** Handles the FCM token fetched after the device loads: sends it when the device holds another. */
class DeviceEventFactory(val config: DeviceStore) : suspend (Any?) -> Unit {
    override suspend fun invoke(token: Any?) {
        if (token is String && token != config.getToken()) {
            ApiClient.get().executeRequest(DeviceSyncTask(token, 3))
        }
    }
}
