/*
 * Edit step that saves the status name under playStoreStatusKey and, for MEMBER only, also sets
 * priorIapSubKey.
 */
package app.settings

import app.settings.PreferenceKeys.playStoreStatusKey
import app.settings.PreferenceKeys.priorIapSubKey
import androidx.datastore.preferences.core.MutablePreferences

internal class PlayStoreMembershipUpdater(private val status: AccessStatus) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        // priorIapSubKey is only ever set to true here, so a later non-member status leaves it in
        // place.
        if (status == AccessStatus.MEMBER) {
            prefs[priorIapSubKey] = true
        }
        prefs[playStoreStatusKey] = status.name
    }
}
