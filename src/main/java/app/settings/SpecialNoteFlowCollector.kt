/*
 * Emits tinyPassUidKey for each snapshot, or an empty string when the key is absent; the !! only
 * narrows the String? type of the if-expression.
 */
package app.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class SpecialNoteFlowCollector(
    private val collector: FlowCollector<String>
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        val note = if (value[PreferenceKeys.tinyPassUidKey] == null) ""
            else value[PreferenceKeys.tinyPassUidKey]
        collector.emit(note!!)
    }
}
