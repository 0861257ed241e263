/*
 * Edit step that writes the shown flag under onboardRegisterKey; running it with false overwrites
 * an earlier true.
 */
package app.settings

import app.settings.PreferenceKeys.onboardRegisterKey
import androidx.datastore.preferences.core.MutablePreferences

internal class OnboardRegisterUpdater(private val shown: Boolean) :
    suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        prefs[onboardRegisterKey] = shown
    }
}
