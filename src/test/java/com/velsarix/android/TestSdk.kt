package com.velsarix.android

import android.app.Application
import android.os.Looper
import app.messaging.model.StorageKey
import androidx.work.Configuration
import androidx.work.WorkManager
import org.robolectric.Shadows.shadowOf
import stubs.StandIns

/** The SDK started once against the stand-in (MainSdk is one per process), for the SDK's tests. */
object TestSdk {
    fun waitFor(what: String, condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out waiting for $what")
    }

    fun start(app: Application): MainSdk {
        StandIns.installAll()
        // Robolectric creates content providers only when asked, so androidx.startup does not run.
        if (!WorkManager.isInitialized()) WorkManager.initialize(app, Configuration.Builder().build())
        if (MainSdk.getInstance() == null) MainSdk.initialize("ixmetor-local", app)
        val sdk = MainSdk.getInstance()!!
        waitFor("the SDK to load") { sdk.isLoaded() }
        // Undecided: a grant kept from an earlier test's Application would make this test's first
        // foreground find the permission gone, unsubscribe and stop the SDK.
        sdk.pushStore.storage.put(null, StorageKey.AUTHORIZATION_STATUS.key)
        return sdk
    }

    /** Robolectric gives each test its own Application: the SDK's tracker follows its activities too. */
    fun trackActivities(app: Application) {
        if (MainSdk.getInstance()!!.appContext !== app) app.registerActivityLifecycleCallbacks(ActivityTracker.instance)
    }
}
