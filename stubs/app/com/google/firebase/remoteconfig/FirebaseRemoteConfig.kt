/*
 * Imitates Firebase Remote Config on one daemon thread. fetch() posts the last fetched template
 * version to the config server and, on an UPDATE answer, keeps the returned entries as the fetched
 * values. activate() makes those values active when their version differs from the active one, and
 * getValue() reads only the active values.
 */
package com.google.firebase.remoteconfig

import app.settings.ServerOverride
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * Stand-in for Firebase Remote Config (firebase-config is not served): only the members the app
 * calls. fetch() asks the config server (through ServerOverride, the stand-in
 * stubs/server/stubs/RemoteConfigServer.kt in tests and the start command) for the values, at most
 * once per minimum fetch interval; activate() makes the last fetched values the active ones. A key
 * with no active value reads as the static default ("" / 0).
 */
class FirebaseRemoteConfig private constructor() {
    private val executor = Executors.newSingleThreadExecutor { r -> Thread(r, "remote-config").apply { isDaemon = true } }
    private var fetched: Map<String, String>? = null
    private var fetchedVersion = 0L
    private var active: Map<String, String> = emptyMap()
    private var activeVersion = 0L
    private var lastFetchMillis = 0L
    private var minimumFetchIntervalInSeconds = FirebaseRemoteConfigSettings.DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS

    val info = FirebaseRemoteConfigInfo()

    fun fetch(): Task<Void?> = Tasks.call(executor) {
        val now = System.currentTimeMillis()
        if (fetched != null && now - lastFetchMillis < minimumFetchIntervalInSeconds * 1000) return@call null
        try {
            val connection = URL(ServerOverride.url(FETCH_URL)).openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(JSONObject().put("templateVersion", fetchedVersion.toString()).toString().toByteArray()) }
            if (connection.responseCode != 200) throw FirebaseRemoteConfigException("fetch failed: HTTP ${connection.responseCode}")
            val body = JSONObject(connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) })
            if (body.optString("state") == "UPDATE") {
                val entries = body.getJSONObject("entries")
                fetched = entries.keys().asSequence().associateWith { entries.getString(it) }
                fetchedVersion = body.optString("templateVersion").toLongOrNull() ?: (fetchedVersion + 1)
            } else if (fetched == null) {
                fetched = active
            }
            lastFetchMillis = now
            info.lastFetchStatus = LAST_FETCH_STATUS_SUCCESS
        } catch (e: Exception) {
            info.lastFetchStatus = LAST_FETCH_STATUS_FAILURE
            throw if (e is FirebaseRemoteConfigException) e else FirebaseRemoteConfigException(e.toString())
        }
        null
    }

    /** True when values newer than the active ones were fetched and are active now. */
    fun activate(): Task<Boolean> = Tasks.call(executor) {
        val values = fetched
        if (values == null || fetchedVersion == activeVersion) return@call false
        active = values
        activeVersion = fetchedVersion
        true
    }

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> = Tasks.call(executor) {
        minimumFetchIntervalInSeconds = settings.minimumFetchIntervalInSeconds
        null
    }

    fun getValue(key: String): FirebaseRemoteConfigValue {
        val value = active[key]
        return FirebaseRemoteConfigValue(value ?: "", if (value == null) VALUE_SOURCE_STATIC else VALUE_SOURCE_REMOTE)
    }

    companion object {
        const val LAST_FETCH_STATUS_SUCCESS = -1
        const val LAST_FETCH_STATUS_NO_FETCH_YET = 0
        const val LAST_FETCH_STATUS_FAILURE = 1
        const val VALUE_SOURCE_STATIC = 0
        const val VALUE_SOURCE_DEFAULT = 1
        const val VALUE_SOURCE_REMOTE = 2
        private const val FETCH_URL = "https://firebaseremoteconfig.googleapis.com/v1/projects/ixmetor/namespaces/firebase:fetch"

        private val shared by lazy { FirebaseRemoteConfig() }

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = shared
    }
}

class FirebaseRemoteConfigInfo {
    @Volatile
    var lastFetchStatus: Int = FirebaseRemoteConfig.LAST_FETCH_STATUS_NO_FETCH_YET
        internal set
}

class FirebaseRemoteConfigValue(private val value: String, val source: Int) {
    fun asString(): String = value

    fun asLong(): Long = if (source == FirebaseRemoteConfig.VALUE_SOURCE_STATIC) 0L
        else value.trim().toLongOrNull() ?: throw IllegalArgumentException("\"$value\" cannot be converted to a long")
}

class FirebaseRemoteConfigException(message: String) : Exception(message)

class FirebaseRemoteConfigSettings private constructor(val minimumFetchIntervalInSeconds: Long) {
    class Builder {
        private var interval = DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS

        /**
         * Takes any number, negative included; Firebase's builder throws IllegalArgumentException
         * for a negative interval.
         */
        fun setMinimumFetchIntervalInSeconds(seconds: Long) = apply { interval = seconds }

        fun build() = FirebaseRemoteConfigSettings(interval)
    }

    companion object {
        const val DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS = 12 * 60 * 60L
    }
}
