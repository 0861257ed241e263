package com.ixmetor.app

import androidx.work.Configuration
import com.fentetec.mobile.sdk.FentetecMobile
import com.velsarix.android.MainSdk
import di.HiltBaseApplication

/**
 * The app's process. Its generated base (di/) builds the app's singletons before onCreate; onCreate
 * starts the two push SDKs. WorkManager starts on its first use with this configuration (the
 * velsarix SDK schedules its permission check with it).
 */
class MainApplication : HiltBaseApplication(), Configuration.Provider {
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        MainSdk.initialize(getString(R.string.velsarix_app_key), this)
        FentetecMobile().startEngine(this, getString(R.string.fentetec_app_key))
    }
}
