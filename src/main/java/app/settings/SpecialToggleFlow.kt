package app.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each preferences snapshot to whether keyForFenteTecKey is stored as true.
 */
internal class SpecialToggleFlow(
    private val source: Flow<@JvmSuppressWildcards Preferences>
) : Flow<Boolean> {

    override suspend fun collect(
        collector: FlowCollector<Boolean>
    ) = source.collect(SpecialToggleFlowCollector(collector))
}
