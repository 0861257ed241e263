package app.settings

import androidx.datastore.preferences.core.Preferences
import J7.g_2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits a nullable g_2 for each snapshot, built from lastSessionTimeKey.
 */
internal class SpecialDurationFlow(
    private val source: Flow<@JvmSuppressWildcards Preferences>
) : Flow<@JvmSuppressWildcards g_2?> {

    override suspend fun collect(
        collector: FlowCollector<g_2?>
    ) = source.collect(SpecialDurationFlowCollector(collector))
}
