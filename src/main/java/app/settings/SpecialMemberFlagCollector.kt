/*
 * Emits true only when priorIapSubKey is stored true and the parsed playStoreStatusKey is anything
 * but AccessStatus.MEMBER.
 */
package app.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class SpecialMemberFlagCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // With priorIapSubKey absent or false, && skips the parse.
        val flag = (value[PreferenceKeys.priorIapSubKey] == true
            && AccessStatus.parse(value[PreferenceKeys.playStoreStatusKey]) != AccessStatus.MEMBER)
        collector.emit(flag)
    }
}
