/*
 * Closes the popup through its listener after a fixed half-second delay.
 */
package app.message2

import kotlinx.coroutines.delay

suspend fun delayedDismissCoroutine(popup: AppMessageView) {
    delay(500)
    popup.listener?.close(popup)
}
