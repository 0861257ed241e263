/*
 * Edit step that stores the isStage flag under environmentKey, overwriting any earlier value
 * whenever it runs on mutable preferences.
 */
package app.settings

import app.settings.PreferenceKeys.environmentKey
import androidx.datastore.preferences.core.MutablePreferences

internal class EnvironmentUpdater(private val isStage: Boolean) :
    suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        prefs[environmentKey] = isStage
    }
}
