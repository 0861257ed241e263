/*
 * Edit step that adds one purchase token to the set stored under purchaseTokensKey.
 */
package app.settings

import app.settings.PreferenceKeys.purchaseTokensKey
import androidx.datastore.preferences.core.MutablePreferences

internal class UploadedPurchaseSaver(private val purchaseToken: String) :
    suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences): Unit {
        // Copies the stored set, or starts an empty one when none is stored, before adding; a
        // token already present leaves the set unchanged.
        prefs[purchaseTokensKey] = prefs[purchaseTokensKey].orEmpty().toMutableSet()
            .apply { add(purchaseToken) }
    }
}
