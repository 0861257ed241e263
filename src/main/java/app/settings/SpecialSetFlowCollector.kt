/*
 * Emits the stored purchaseTokensKey set for each snapshot and substitutes an empty set when the
 * key is absent, so collectors never see null.
 */
package app.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class SpecialSetFlowCollector(
    private val collector: FlowCollector<Set<String>>
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        var set = value[PreferenceKeys.purchaseTokensKey]
        if (set == null) {
            set = emptySet()
        }
        collector.emit(set)
    }
}
