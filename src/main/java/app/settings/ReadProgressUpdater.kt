/*
 * Edit step that stores progress under the key readProgressKey derives from key, the value
 * ReadProgressCollector later reads back.
 */
package app.settings

import app.settings.PreferenceKeys.readProgressKey
import androidx.datastore.preferences.core.MutablePreferences

internal class ReadProgressUpdater(private val key: String, private val progress: Float) :
    suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        prefs[readProgressKey(key)] = progress
    }
}
