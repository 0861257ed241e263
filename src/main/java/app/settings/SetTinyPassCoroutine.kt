package app.settings

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Stores the TinyPass token, uid and e-mail, writing an empty string for a missing value.
 */
internal class SetTinyPassCoroutine(
    private val token: String?,
    private val uid: String?,
    private val email: String?
): suspend (MutablePreferences) -> Unit {

    /**
     * All three keys are written on every call, so none is left absent afterwards; a null argument
     * becomes an empty string.
     */
    override suspend fun invoke(prefs: MutablePreferences) {
        prefs[PreferenceKeys.tinyPassTokenKey] = token.orEmpty()
        prefs[PreferenceKeys.tinyPassUidKey] = uid.orEmpty()
        prefs[PreferenceKeys.tinyPassEmailKey] = email.orEmpty()
    }
}
