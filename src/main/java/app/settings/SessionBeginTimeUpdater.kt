/*
 * Edit step that overwrites lastSessionTimeKey with the current time in epoch milliseconds each
 * time it runs; it takes no arguments.
 */
package app.settings

import app.settings.PreferenceKeys.lastSessionTimeKey
import androidx.datastore.preferences.core.MutablePreferences
import kotlinx.datetime.Clock

internal class SessionBeginTimeUpdater() : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        prefs[lastSessionTimeKey] = Clock.System.now().toEpochMilliseconds()
    }
}
