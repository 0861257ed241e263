/*
 * Maps every Preferences snapshot to an AccessStatus by collecting source through a new
 * SpecialRoleFlowCollector per collect call.
 */
package app.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SpecialRoleFlow(
    private val source: Flow<@JvmSuppressWildcards Preferences>
) : Flow<@JvmSuppressWildcards AccessStatus> {

    override suspend fun collect(
        collector: FlowCollector<AccessStatus>
    ) = source.collect(SpecialRoleFlowCollector(collector))
}
