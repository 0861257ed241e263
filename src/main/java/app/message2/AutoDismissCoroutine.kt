/*
 * Waits the configured number of seconds, then closes the popup through its listener, but only if
 * the popup is still showing.
 */
package app.message2

import app.velsarix.runtime.SdkLogging
import kotlinx.coroutines.delay
import models.RelativeDate
import kotlin.time.DurationUnit
import kotlin.time.toDuration

suspend fun autoDismissCoroutine(
    config: RelativeDate,
    popup: AppMessageView
) {
    delay(config.intervalSeconds.toDuration(DurationUnit.SECONDS))
    if (popup.displaying) {
        SdkLogging.logger.verbose("[] Auto dismissing")
        popup.listener?.close(popup)
    }
}
