/*
 * Suspends until membershipStatusForTinyPass emits once, then passes the given status first and
 * that stored value second to AccessStatus.updateStatus.
 */
package app.settings

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

internal class PlayStoreMembershipLoader(
    private val settings: Settings,
    private val status: AccessStatus
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        AccessStatus.updateStatus(
            status,
            settings.membershipStatusForTinyPass.first()
        )
    }
}
