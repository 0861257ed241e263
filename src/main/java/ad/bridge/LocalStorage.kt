/*
 * Keeps the SDK's key-value data in one private SharedPreferences file. Each write goes through
 * put, which picks the typed setter from the value's runtime type. Reads return only strings, and
 * the two companion helpers just call the instance getString.
 */
package ad.bridge

import android.content.Context
import android.content.SharedPreferences

/**
 * The SDK's key-value storage: one SharedPreferences file. put takes the value first and the key
 * second; a null value removes the key.
 */
class LocalStorage(context: Context, name: String) {
    @JvmField
    val preferences: SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    val sharedPreferences: SharedPreferences
        get() = preferences

    fun put(value: Any?, key: String) {
        val editor = preferences.edit()
        when (value) {
            null -> editor.remove(key)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply changes the in-memory map at once and saves to disk in the background, so a
        // getString right after already sees the new value.
        editor.apply()
    }

    fun putBoolean(value: Boolean, key: String) = put(value, key)

    fun remove(key: String) {
        preferences.edit().remove(key).apply()
    }

    /**
     * A missing key gives null, but a key stored as Boolean, Int, Long or Float makes
     * SharedPreferences throw ClassCastException.
     */
    fun getString(key: String): String? = preferences.getString(key, null)

    companion object {
        @JvmStatic
        fun getString(storage: LocalStorage, key: String): String? = storage.getString(key)

        @JvmStatic
        fun readString(storage: LocalStorage, key: String): String? = storage.getString(key)
    }
}
