/*
 * Edit step that writes the shown flag under onboardPushKey; running it with false overwrites an
 * earlier true.
 */
package app.settings

import app.settings.PreferenceKeys.onboardPushKey
import androidx.datastore.preferences.core.MutablePreferences

internal class OnboardPushUpdater(private val shown: Boolean) :
    suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        prefs[onboardPushKey] = shown
    }
}
