/*
 * Holds one device's state: custom attributes sit in a synchronized map and user and wrapper
 * fields in atomic holders, while the id and token live in the database device DAO reached through
 * ApiClient.
 */
package app.bridge

import app.events.DeviceData
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

class DeviceStore {
    companion object {
        val instance = AtomicReference<DeviceStore>()

        suspend fun getDeviceId(): String? {
            return ApiClient.get().storage.getDatabase().deviceDao().getDeviceId()
        }

        suspend fun saveToken(token: String?) {
            ApiClient.get().storage.getDatabase().deviceDao().saveToken(token)
        }

        suspend fun getToken(): String? {
            return ApiClient.get().storage.getDatabase().deviceDao().getToken()
        }
    }

    /**
     * Callers must hold this map's lock while iterating it, as DeviceJsonParser does.
     */
    val attributes: MutableMap<String, PayloadSource?> =
        Collections.synchronizedMap(HashMap<String, PayloadSource?>())
    val userId = AtomicReference<String?>()
    val userEmail = AtomicReference<String?>()

    init {
        ApiClient.get()
    }

    val geoipDisabled = AtomicBoolean(false)
    val wrapperName = AtomicReference<String?>()
    val wrapperVersion = AtomicReference<String?>()

    suspend fun restoreDevice(deviceId: String) {
        val key = ApiClient.get().apiKey
        // Without an API key nothing is written.
        if(key.isNullOrEmpty()) return
        val dao = ApiClient.get().storage.getDatabase().deviceDao()
        val record = dao.findByDeviceId(deviceId)
        // A row is inserted only when none exists for this id, so repeated restores do not
        // duplicate it.
        if(record == null) {
            val device = DeviceData(-1, deviceId, null)
            dao.insert(device)
        }
    }

    suspend fun deviceId(): String? = Companion.getDeviceId()

    suspend fun getToken(): String? = Companion.getToken()

    suspend fun saveToken(token: String?) = Companion.saveToken(token)

    suspend fun hasDeviceId(): Boolean {
        val deviceId = getDeviceId()
        // Null and empty ids both count as absent.
        return !deviceId.isNullOrEmpty()
    }
}
