package app.settings

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.bridge.ApiClient
import app.bridge.DeviceStore
import com.fentetec.mobile.sdk.FentetecMobile
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.FentetecServer
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FenteTecWrapperTest {
    @Test
    fun aNewSubscriberIsRegisteredWithTheDeviceOnce() = runBlocking {
        FentetecServer.install()
        StubServer.start()
        // an earlier test's SDK requests still running in the background end with it
        ApiClient.instance?.getIoScope()?.cancel()
        // Clearing the singletons makes startEngine create a new client and device instead of
        // reusing the earlier test's.
        ApiClient.instance = null
        DeviceStore.instance.set(null)
        FentetecMobile().startEngine(ApplicationProvider.getApplicationContext(), "0123456789abSECRET")
        val settings = Settings(ApplicationProvider.getApplicationContext())
        settings.setTinyPass("token", "PNI0001", "reader@example.com")
        // The flag marks the subscriber as still to be uploaded.
        settings.setNeedsToUploadToFenteTec(true)

        FenteTecWrapper(settings).checkRegistration()

        // single() fails on zero or several devices, so the registration happened exactly once.
        val device = FentetecServer.devices.values.single()
        assertEquals("reader@example.com", device.getString("user_email"))
        // The id sent is the email, not the uid PNI0001 given to setTinyPass.
        assertEquals("reader@example.com", device.getString("user_id"))
        assertFalse(settings.getNeedsToUploadToFenteTec().first())
    }
}
