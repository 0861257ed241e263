package com.ixmetor.app

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.bridge.ApiClient
import com.velsarix.android.MainSdk
import di.SingletonCImpl
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainApplicationTest {
    @Test
    fun startBuildsTheSingletonsAndStartsThePushSdks() {
        val app = ApplicationProvider.getApplicationContext<MainApplication>()
        val component = app.generatedComponent() as SingletonCImpl
        assertSame(component.accountRepositoryProvider.get(), component.accountRepositoryProvider.get())
        assertSame(app, ApiClient.get().context)
        repeat(100) {
            if (MainSdk.getInstance()?.isLoaded() == true) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        throw AssertionError("the velsarix SDK did not load its config from the stand-in")
    }
}
