package handlers

import app.messaging.model.StorageKey
import app.push.config.ConfigLoader
import app.velsarix.runtime.SdkLogging
import models.PNApplicationConfig

/**
 * Handles the app config answer: decodes it (stamped with the time it was fetched), caches it in
 * the SDK's storage and hands it on.
 */
class CachedPage(
    private val loader: ConfigLoader,
    private val onLoaded: (PNApplicationConfig) -> Unit,
) : (String, Int, String) -> Unit {
    override fun invoke(body: String, status: Int, message: String) {
        val store = loader.appInfo
        val config = try {
            store.json.decodeFromString(PNApplicationConfig.serializer(), body)
        } catch (error: Exception) {
            SdkLogging.logger.error("[${ConfigLoader::class.java.simpleName}] Unable to decode Application Config: $error")
            return
        }
        store.storage.put(store.json.encodeToString(PNApplicationConfig.serializer(), config), StorageKey.APP_CONFIG.key)
        SdkLogging.logger.debug("Application Config loaded: ${config.name}")
        onLoaded(config)
    }
}
