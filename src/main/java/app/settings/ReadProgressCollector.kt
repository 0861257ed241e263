/*
 * Turns preference snapshots into progress values by reading the Float stored under the key
 * readProgressKey builds from key.
 */
package app.settings

import app.settings.PreferenceKeys.readProgressKey
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class ReadProgressCollector<T>(
    private val collector: FlowCollector<Float>,
    private val key: String
) : FlowCollector<T> {
    /**
     * Each value must be a Preferences, because any other type makes the unchecked cast throw.
     */
    override suspend fun emit(value: T) {
        // Missing progress is reported as 0
        collector.emit((value as Preferences)[readProgressKey(key)] ?: 0F)
    }
}
