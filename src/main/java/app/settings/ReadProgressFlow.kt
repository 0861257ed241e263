/*
 * Flow of reading progress for one key: collecting it collects the preferences source and maps
 * each snapshot through ReadProgressCollector, one progress value per source emission.
 */
package app.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ReadProgressFlow(
    private val source: Flow<Preferences>,
    private val key: String
) : Flow<Float> {
    override suspend fun collect(collector: FlowCollector<Float>) {
        source.collect(ReadProgressCollector(collector, key))
    }
}
