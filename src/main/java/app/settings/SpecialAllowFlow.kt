/*
 * Turns each Preferences snapshot from the source into one Boolean by handing the downstream
 * collector to a fresh SpecialAllowFlowCollector per collection.
 */
package app.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SpecialAllowFlow(
    private val source: Flow<@JvmSuppressWildcards Preferences>
) : Flow<Boolean> {

    override suspend fun collect(
        collector: FlowCollector<Boolean>
    ) = source.collect(SpecialAllowFlowCollector(collector))
}
