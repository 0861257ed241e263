/*
 * Each collect call wraps its collector in a new SpecialDurationFlowCollector, so collectors share
 * no state; every source snapshot yields one emission, repeats included.
 */
package app.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.datetime.Instant
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits a nullable Instant for each snapshot, built from lastSessionTimeKey.
 */
internal class SpecialDurationFlow(
    private val source: Flow<@JvmSuppressWildcards Preferences>
) : Flow<@JvmSuppressWildcards Instant?> {

    override suspend fun collect(
        collector: FlowCollector<Instant?>
    ) = source.collect(SpecialDurationFlowCollector(collector))
}
