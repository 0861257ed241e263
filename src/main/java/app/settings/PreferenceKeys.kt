/*
 * Declares the typed DataStore keys Settings reads and writes: fixed keys as fields, and
 * per-section or per-story keys built by functions that add a name to a fixed prefix, so each
 * section or story gets its own entry.
 */
package app.settings

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import app.api.AppSection

/** The keys of the values Settings stores. Per-story keys are "hasBeenOpened-<slug>" and "readProgress-<slug>". */
object PreferenceKeys {
    val onboardWelcomeKey = booleanPreferencesKey("onboardWelcome")
    val onboardPushKey = booleanPreferencesKey("onboardPush")
    val onboardRegisterKey = booleanPreferencesKey("onboardRegister")
    val priorIapSubKey = booleanPreferencesKey("priorIapSub")
    /**
     * The stored name differs from the field name, so renaming the field keeps saved values, while
     * changing the string loses them.
     */
    val keyForFenteTecKey = booleanPreferencesKey("needsUploadToFenteTec")
    val environmentKey = booleanPreferencesKey("environmentIsStage")
    val playStoreStatusKey = stringPreferencesKey("playStoreStatus")
    val tinyPassStatusKey = stringPreferencesKey("tinyPassStatus")
    val tinyPassTokenKey = stringPreferencesKey("tinyPassToken")
    val tinyPassUidKey = stringPreferencesKey("tinyPassUid")
    val tinyPassEmailKey = stringPreferencesKey("tinyPassEmail")
    /**
     * Holds a set of strings, so a token added twice is stored once.
     */
    val purchaseTokensKey = stringSetPreferencesKey("uploadedPurchaseTokens")
    val lastSessionTimeKey = longPreferencesKey("lastSessionTime")

    /**
     * Built from section.name, so sections with equal names share one entry; a name NEWS gives
     * "lastServiceTime-NEWS".
     */
    fun lastServiceTimeKey(section: AppSection) = longPreferencesKey("lastServiceTime-${section.name}")

    fun refreshFlagsKey(section: AppSection) = intPreferencesKey("refreshFlags-${section.name}")

    /**
     * The story key is added unchanged, so the key "a-b" gives "readProgress-a-b".
     */
    fun readProgressKey(key: String) = floatPreferencesKey("readProgress-$key")

    fun hasBeenOpenedKey(key: String) = booleanPreferencesKey("hasBeenOpened-$key")

    /** Any key by its full name (keys are equal by name): for removing it. */
    fun storyStatusKey(name: String): Preferences.Key<*> = stringPreferencesKey(name)
}
