/*
 * Waits 15 seconds, then reloads messages through the SDK's message manager; nothing happens if it
 * has none.
 */
package app.velsarix.runtime

import com.velsarix.android.MainSdk
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

internal suspend fun clearPendingAfterDelay(client: MainSdk) {
    delay(15.seconds)
    client.messageManager?.loadMessages(null)
}
