package app.message2

import app.velsarix.runtime.SdkLogging
import kotlinx.serialization.builtins.ListSerializer
import models.AppMessage

/**
 * Handles the in-app messages answer (a JSON array of messages): the controller keeps them and
 * callback is told the controller has loaded.
 */
class CachedPage(
    private val controller: AppMessageController,
    private val callback: ((AppMessageController, Throwable?) -> Unit)?,
) : (String, Int, String) -> Unit {
    override fun invoke(body: String, status: Int, message: String) {
        try {
            val messages = controller.settings.json.decodeFromString(ListSerializer(AppMessage.serializer()), body)
            SdkLogging.logger.verbose("[k] Loaded ${messages.size} app messages")
            controller.messages = messages
            callback?.invoke(controller, null)
        } catch (error: Exception) {
            SdkLogging.logger.error("[k] PNAppMessage data could not be decoded. $error")
            callback?.invoke(controller, error)
        }
    }
}
