package com.ixmetor.app

import androidx.work.Configuration
import app.data.HomeCollectionRepo
import app.data.RecircRepo
import app.data.StoryRepo
import app.iap.ViewModelRegistry
import app.settings.AppConfig
import app.settings.Settings
import com.fentetec.mobile.sdk.FentetecMobile
import com.velsarix.android.MainSdk
import com.ixmetor.app.viewmodels.CheatViewModel
import com.ixmetor.app.viewmodels.HomeViewModel
import di.HiltBaseApplication
import di.SingletonCImpl

/**
 * The app's process. Its generated base (di/) builds the app's singletons before onCreate; onCreate
 * starts the two push SDKs. WorkManager starts on its first use with this configuration (the
 * velsarix SDK schedules its permission check with it).
 */
class MainApplication : HiltBaseApplication(), Configuration.Provider {
    /** The activity on screen, set while MainActivity lives. */
    private var activity: MainActivity? = null

    fun setActivity(activity: MainActivity?) {
        this.activity = activity
    }

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        MainSdk.initialize(getString(R.string.velsarix_app_key), this)
        FentetecMobile().startEngine(this, getString(R.string.fentetec_app_key))
        registerContentViewModels()
    }

    /**
     * WorkManager may start the process for the background refresh with no activity. Until
     * MainActivity's setup registers its own, the refresh reads these: the app's settings and the
     * home and cheat view models on its singletons (a section feed is refreshed only while shown).
     */
    private fun registerContentViewModels() {
        val singletonC = generatedComponent() as SingletonCImpl
        val settings = singletonC.settingsProvider.get() as Settings
        val storyRepo = singletonC.storyRepoProvider.get() as StoryRepo
        ViewModelRegistry.settings = settings
        ViewModelRegistry.homeViewModel = HomeViewModel(storyRepo, singletonC.recircRepoProvider.get() as RecircRepo,
            settings, AppConfig(settings), singletonC.homeCollectionRepoProvider.get() as HomeCollectionRepo)
        ViewModelRegistry.cheatViewModel = CheatViewModel(storyRepo, settings)
    }
}
