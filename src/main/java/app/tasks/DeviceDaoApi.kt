package app.tasks

import app.events.DeviceData

/** The `device` table: the one registered device, its FCM token and notification permission. */
interface DeviceDaoApi {
    suspend fun getDeviceId(): String?
    suspend fun getToken(): String?
    suspend fun saveToken(token: String?)
    suspend fun findByDeviceId(deviceId: String?): DeviceData?
    suspend fun getNotificationAllowedSync(): Int
    suspend fun updateNotificationAllowed(newValue: Int)
    suspend fun insertDevice(device: DeviceData)
    suspend fun deleteAll()

    /** Replaces the stored device (a transaction in the implementation). */
    suspend fun insert(device: DeviceData) {
        deleteAll()
        insertDevice(device)
    }
}
