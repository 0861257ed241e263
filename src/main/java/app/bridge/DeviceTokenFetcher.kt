package app.bridge

import api.DeviceApi
import carnival.HttpStatusException
import app.notifications.DeviceEventFactory
import app.notifications.SdkException
import com.google.android.gms.internal.play_billing.B_2
import engine.AppServices
import locator.ServiceLocator
import logging.Logger2
import org.json.JSONObject

abstract class DeviceTokenFetcher {
    companion object {
        @JvmField
        var serviceLocator: ServiceLocator? = null
    }

    suspend fun getDeviceId(): String {
        val config = loadDeviceInfo()

        // Throws SdkException with code -1 when the loaded config has no device ID.
        return config.deviceId() ?: throw SdkException(-1, "Device ID is null")
    }

    /**
     * Returns the previously loaded config value, or if not present loads a new one.
     */
    suspend fun loadDeviceInfo(): ServiceConfig {
        // A stored config skips both the network request and the get_token event.
        var config: ServiceConfig? = ServiceConfig.current.get()
        if (config != null) {
            return config
        }
        config = fetchWithRetry()

        AppServices.enqueue(
            tracker = AppServices.instance().tracker,
            code = "get_token",
            filter = ArticleBylineData(2),
            eventFactory = DeviceEventFactory(
                config = config,
            ),
            logger = Logger2.DEFAULT,
        )

        return config
    }

    var retryLimit = 500
    val startNanos: Long = System.nanoTime()

    suspend fun fetchWithRetry(): ServiceConfig {
        val config = ServiceConfig()
        // Stored before any request, so later calls return this config even if the request below
        // fails.
        ServiceConfig.current.set(config)

        // With a stored device ID the existing device is fetched; otherwise a new one is
        // registered.
        return if (config.hasDeviceId()) {
            requestToken(config)
        } else {
            fetchFromServer(config)
        }
    }

    suspend fun requestToken(config: ServiceConfig): ServiceConfig {
        return try {
            val api = B_2.c().api as DeviceApi
            val deviceId = fetchDeviceId(config)
            val jsonObject = api.fetchDevice(deviceId)
            DevicePayload.instance.buildDevice(config, jsonObject)
        } catch (e: Throwable) {
            when (e) {
                is HttpStatusException -> {
                    // Only a 404 falls back to registering a new device; any other status is
                    // rethrown.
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

    suspend fun fetchDeviceId(config: ServiceConfig): String {
        return config.deviceId() ?: throw SdkException(-1, "Device ID is null")
    }

    suspend fun fetchFromServer(config: ServiceConfig): ServiceConfig {
        val api = B_2.c().api as DeviceApi
        val payload = DevicePayload(config).fillPayload().buildDeviceObject()
        return api.registerDevice(payload).run {
            DevicePayload.instance.buildDevice(config, this)
        }.also {
            // The config built from the server response replaces the stored one.
            ServiceConfig.current.set(it)
        }
    }

    suspend fun parseAndStoreToken(config: ServiceConfig, payload: JSONObject?): ServiceConfig {
        // Without a payload, one is built from the given config.
        val payload = payload ?: DevicePayload(config).fillPayload().buildDeviceObject()

        val api = B_2.c().api as DeviceApi
        val deviceId = fetchDeviceId(config)
        val response = api.updateDevice(deviceId, payload)

        return DevicePayload.instance.buildDevice(config, response).also {
            ServiceConfig.current.set(it)
        }
    }

    abstract suspend fun doRequest(): Any

    /**
     * Runs [doRequest] once the engine has been started and reports any failure as a [SdkException].
     */
    suspend fun initAndFetch(): Result<Any> = runCatching {
        checkNotNull(AppServices.instance().engine) {
            "startEngine() must be called first. " +
                "Make sure you're calling startEngine() from your Application's onCreate method."
        }

        doRequest()
    }.let { result ->
        val error = result.exceptionOrNull() ?: return@let result
        // Every failure leaves as SdkException: HTTP errors keep their status code and message,
        // anything else gets code 200 with the cause attached.
        runCatching {
            throw when (error) {
                is SdkException -> error
                is HttpStatusException -> SdkException(error.statusCode, error.message ?: "")
                else -> SdkException(200, error)
            }
        }
    }

}
