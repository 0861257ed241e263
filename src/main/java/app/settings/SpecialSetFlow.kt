/*
 * Exposes purchaseTokensKey as a Set<String> flow; each collect call collects source through its
 * own SpecialSetFlowCollector.
 */
package app.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SpecialSetFlow(
    private val source: Flow<@JvmSuppressWildcards Preferences>
) : Flow<@JvmSuppressWildcards Set<String>> {

    override suspend fun collect(
        collector: FlowCollector<Set<String>>
    ) = source.collect(SpecialSetFlowCollector(collector))
}
