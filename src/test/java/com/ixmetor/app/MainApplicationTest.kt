package com.ixmetor.app

import androidx.test.core.app.ApplicationProvider
import com.velsarix.android.MainSdk
import com.velsarix.android.TestSdk
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainApplicationTest {
    @Test
    fun startStartsTheVelsarixSdkWhichLoadsItsConfig() {
        val app = ApplicationProvider.getApplicationContext<MainApplication>()
        // An earlier test's start left its SDK in the process: this start is made again without it.
        TestSdk.forget()
        app.onCreate()
        TestSdk.waitFor("the velsarix SDK to load its config from the stand-in") { MainSdk.getInstance()?.isLoaded() == true }
    }
}
