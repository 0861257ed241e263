/*
 * Exposes tinyPassUidKey as a String flow; each collect call collects source through its own
 * SpecialNoteFlowCollector.
 */
package app.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SpecialNoteFlow(
    private val source: Flow<@JvmSuppressWildcards Preferences>
) : Flow<@JvmSuppressWildcards String> {

    override suspend fun collect(
        collector: FlowCollector<String>
    ) = source.collect(SpecialNoteFlowCollector(collector))
}
