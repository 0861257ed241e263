/*
 * Edit step that records the current time, in epoch milliseconds, under the key lastServiceTimeKey
 * builds for the given section, replacing the earlier value.
 */
package app.settings

import app.settings.PreferenceKeys.lastServiceTimeKey
import androidx.datastore.preferences.core.MutablePreferences
import app.api.AppSection
import kotlinx.datetime.Clock

internal class LastServiceTimeUpdater(private val section: AppSection) :
    suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        prefs[lastServiceTimeKey(section)] = Clock.System.now().toEpochMilliseconds()
    }
}
