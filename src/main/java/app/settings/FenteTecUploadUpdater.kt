/*
 * Edit step that writes the needsUpload flag under keyForFenteTecKey, replacing whatever Boolean
 * was stored there before.
 */
package app.settings

import app.settings.PreferenceKeys.keyForFenteTecKey
import androidx.datastore.preferences.core.MutablePreferences

internal class FenteTecUploadUpdater(private val needsUpload: Boolean):
    suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        prefs[keyForFenteTecKey] = needsUpload
    }
}
