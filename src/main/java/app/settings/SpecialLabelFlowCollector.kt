/*
 * Emits tinyPassEmailKey for each snapshot, or an empty string when the key is absent.
 */
package app.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class SpecialLabelFlowCollector(
    private val collector: FlowCollector<String>
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        val label = if (value[PreferenceKeys.tinyPassEmailKey] == null) ""
            else value[PreferenceKeys.tinyPassEmailKey]
        // The if-expression is typed String?, hence the !!; an absent key has already taken the
        // empty-string branch.
        collector.emit(label!!)
    }
}
