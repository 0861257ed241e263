/*
 * Edit step that writes the shown flag under onboardWelcomeKey; running it with false overwrites
 * an earlier true.
 */
package app.settings

import app.settings.PreferenceKeys.onboardWelcomeKey
import androidx.datastore.preferences.core.MutablePreferences

internal class OnboardWelcomeUpdater(private val shown: Boolean) :
    suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        prefs[onboardWelcomeKey] = shown
    }
}
