package app.message2

import app.velsarix.runtime.SdkLogging
import kotlinx.serialization.builtins.ListSerializer
import models.AppMessage

/**
 * Handles the in-app messages answer (a JSON array of messages): the controller keeps them,
 * callback is told the controller has loaded, and the display timer starts picking among them.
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
            controller.isLoading = false
            controller.displayTimer.start()
        } catch (error: Exception) {
            SdkLogging.logger.error("[k] PNAppMessage data could not be decoded. $error")
            controller.isLoading = false
            callback?.invoke(controller, error)
        }
    }
}
