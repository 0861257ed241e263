package com.velsarix.android

import android.app.Application
import android.os.Looper
import app.velsarix.runtime.SessionStore
import androidx.work.Configuration
import androidx.work.WorkManager
import org.robolectric.Shadows.shadowOf
import stubs.StandIns

/** The SDK started on each test's Application against the stand-in, for the SDK's tests. */
object TestSdk {
    fun waitFor(what: String, condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /**
     * Robolectric gives each test its own Application, while the SDK, its store and its activity
     * tracker are one per process: an earlier test's are forgotten (its messages no longer wait for
     * an activity), as on a new process.
     */
    fun forget() {
        MainSdk.getInstance()?.messageManager?.displayTimer?.stop()
        ActivityTracker.listeners.clear()
        for (singleton in listOf(MainSdk::class.java, SessionStore::class.java)) {
            singleton.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        ActivityTracker.instance = null
    }

    /** Starts the SDK on this test's Application as MainApplication does. */
    fun start(app: Application): MainSdk {
        StandIns.installAll()
        // Robolectric creates content providers only when asked, so androidx.startup does not run.
        if (!WorkManager.isInitialized()) WorkManager.initialize(app, Configuration.Builder().build())
        if (MainSdk.getInstance()?.appContext !== app) {
            forget()
            MainSdk.initialize("ixmetor-local", app)
        }
        val sdk = MainSdk.getInstance()!!
        waitFor("the SDK to load") { sdk.isLoaded() }
        return sdk
    }
}
