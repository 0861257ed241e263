/*
 * For each snapshot, emits whatever AccessStatus.parse returns for the raw playStoreStatusKey
 * value, which is null when the key is absent.
 */
package app.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class SpecialRoleFlowCollector(
    private val collector: FlowCollector<AccessStatus>
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        val status = AccessStatus.parse(value[PreferenceKeys.playStoreStatusKey])
        collector.emit(status)
    }
}
