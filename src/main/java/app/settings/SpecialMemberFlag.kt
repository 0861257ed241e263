/*
 * Emits one Boolean per Preferences snapshot, wrapping each collector in a new
 * SpecialMemberFlagCollector that reads priorIapSubKey and playStoreStatusKey.
 */
package app.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SpecialMemberFlag(
    private val source: Flow<@JvmSuppressWildcards Preferences>
) : Flow<Boolean> {

    override suspend fun collect(
        collector: FlowCollector<Boolean>
    ) = source.collect(SpecialMemberFlagCollector(collector))
}
