/*
 * Loads this device's configuration, reusing the one held in DeviceStore.instance when present and
 * otherwise fetching it from the server. A fetch looks the device up by its ID, or registers it if
 * there is no ID or the lookup returns 404. Only a fresh fetch enqueues the "get_token" event.
 * DeviceStore.instance is shared state: fetches and updates write it, and a failed fetch puts the
 * earlier value back. The static serviceLocator must be set before any server call. initAndFetch
 * runs the subclass's doRequest and turns every failure into a FentetecException.
 */
package app.bridge

import api.DeviceApi
import carnival.HttpStatusException
import app.notifications.DeviceEventFactory
import app.notifications.FentetecException
import locator.ServiceLocator
import logging.Logger2
import org.json.JSONObject

abstract class DeviceTokenFetcher<T> {
    companion object {
        @JvmField
        var serviceLocator: ServiceLocator? = null
    }

    suspend fun getDeviceId(): String {
        val config = loadDeviceInfo()

        // Throws FentetecException with code -1 when the loaded config has no device ID.
        return config.deviceId() ?: throw FentetecException(-1, "Device ID is null")
    }

    /**
     * Returns the previously loaded config value, or if not present loads a new one.
     */
    suspend fun loadDeviceInfo(): DeviceStore {
        // A cached config returns at once, so the "get_token" event below is enqueued only after a
        // fetch.
        var config: DeviceStore? = DeviceStore.instance.get()
        if (config != null) {
            return config
        }
        config = fetchWithRetry()

        ApiClient.enqueue(
            tracker = ApiClient.get().getScope(),
            code = "get_token",
            filter = MessageFetcher(2),
            eventFactory = DeviceEventFactory(
                config = config,
            ),
            logger = Logger2.DEFAULT,
        )

        return config
    }

    var retryLimit = 500
    val startNanos: Long = System.nanoTime()

    suspend fun fetchWithRetry(): DeviceStore {
        val previous = DeviceStore.instance.get()
        val config = DeviceStore()
        // Stored before any request; the previous value is put back if the request below fails.
        DeviceStore.instance.set(config)

        return try {
            // A config that already has an ID is looked up on the server; one without an ID is
            // registered.
            if (config.hasDeviceId()) {
                requestToken(config)
            } else {
                fetchFromServer(config)
            }
        } catch (e: Throwable) {
            // This puts back whatever was stored before, possibly null, so a failed fetch does not
            // leave the unfetched config cached.
            DeviceStore.instance.set(previous)
            throw e
        }
    }

    suspend fun requestToken(config: DeviceStore): DeviceStore {
        return try {
            // If startEngine has not set serviceLocator, the !! throws a NullPointerException.
            val api = serviceLocator!!.api
            val deviceId = fetchDeviceId(config)
            val jsonObject = api.fetchDevice(deviceId)
            DeviceJsonParser().buildDevice(config, jsonObject)
        } catch (e: Throwable) {
            when (e) {
                is HttpStatusException -> {
                    // Only a 404 falls back to registering the same config. Other HTTP statuses
                    // and every non-HTTP error are rethrown unchanged.
                    if (e.statusCode != 404) {
                        throw e
                    }
                    fetchFromServer(config)
                }
                else -> {
                    throw e
                }
            }
        }
    }

    suspend fun fetchDeviceId(config: DeviceStore): String {
        return config.deviceId() ?: throw FentetecException(-1, "Device ID is null")
    }

    suspend fun fetchFromServer(config: DeviceStore): DeviceStore {
        val api = serviceLocator!!.api
        val payload = DevicePayload(config).fillPayload().buildDeviceObject()
        return api.registerDevice(payload).run {
            DeviceJsonParser().buildDevice(config, this)
        }.also {
            DeviceStore.instance.set(it)
        }
    }

    /**
     * Sends an update for a device that already has an ID, which fetchDeviceId requires, and
     * stores the parsed response as the current config.
     */
    suspend fun parseAndStoreToken(config: DeviceStore, payload: JSONObject?): DeviceStore {
        // With no payload given, it sends the same object that registration would build from the
        // config.
        val payload = payload ?: DevicePayload(config).fillPayload().buildDeviceObject()

        val api = serviceLocator!!.api
        val deviceId = fetchDeviceId(config)
        val response = api.updateDevice(deviceId, payload)

        return DeviceJsonParser().buildDevice(config, response).also {
            DeviceStore.instance.set(it)
        }
    }

    abstract suspend fun doRequest(): T

    /**
     * Runs [doRequest] once the engine has been started and reports any failure as a [FentetecException].
     */
    suspend fun initAndFetch(): Result<T> = runCatching {
        // The IllegalStateException thrown here is caught by runCatching and leaves as a
        // FentetecException with code 200.
        checkNotNull(serviceLocator) {
            "startEngine() must be called first. " +
                "Make sure you're calling startEngine() from your Application's onCreate method."
        }

        doRequest()
    }.let { result ->
        val error = result.exceptionOrNull() ?: return@let result
        // Every failure leaves as FentetecException: HTTP errors keep their status code and message,
        // anything else gets code 200 with the cause attached.
        runCatching {
            // For example, an HttpStatusException with status 503 becomes FentetecException(503,
            // its message), and an IOException becomes FentetecException(200, that IOException).
            throw when (error) {
                is FentetecException -> error
                is HttpStatusException -> FentetecException(error.statusCode, error.message ?: "")
                else -> FentetecException(200, error)
            }
        }
    }

}
