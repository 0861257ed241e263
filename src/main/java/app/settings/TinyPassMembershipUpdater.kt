/*
 * Edit step that saves the enum name of status under tinyPassStatusKey; unlike
 * PlayStoreMembershipUpdater, it sets no other key.
 */
package app.settings

import app.settings.PreferenceKeys.tinyPassStatusKey
import androidx.datastore.preferences.core.MutablePreferences

internal class TinyPassMembershipUpdater(private val status: AccessStatus): suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        prefs[tinyPassStatusKey] = status.name
    }
}
