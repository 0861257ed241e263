/*
 * Suspends until membershipStatusForPlayStore emits once, then calls AccessStatus.updateStatus
 * with that stored value first and the given status second.
 */
package app.settings

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

internal class TinyPassMembershipLoader(
    private val settings: Settings,
    private val status: AccessStatus
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        AccessStatus.updateStatus(
            settings.membershipStatusForPlayStore.first(), status
        )
    }
}
