/*
 * Edit step that marks a screen as opened under the key built from screenName; this code only ever
 * sets the flag to true.
 */
package app.settings

import app.settings.PreferenceKeys.hasBeenOpenedKey
import androidx.datastore.preferences.core.MutablePreferences

internal class HasBeenOpenedUpdater(private val screenName: String) :
    suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        prefs[hasBeenOpenedKey(screenName)] = true
    }
}
