package app.bridge

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.events.CustomEvent
import app.events.SessionEvent
import com.fentetec.mobile.sdk.FentetecMobile
import kotlinx.coroutines.runBlocking
import logging.Logger2
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.FentetecServer
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FentetecSdkTest {
    private val client get() = ApiClient.get()

    @Before
    fun startSdk() {
        FentetecServer.install()
        StubServer.start()
        FentetecServer.devices.clear()
        ApiClient.instance = null
        DeviceStore.instance.set(null)
        FentetecMobile().startEngine(ApplicationProvider.getApplicationContext(), "0123456789abSECRET")
    }

    private fun updateDevice() = runBlocking { client.executeRequest(MessageFetcher(0)) }.getOrThrow()

    private fun storedDeviceId() = runBlocking { client.storage.getDatabase().deviceDao().getDeviceId() }

    @Test
    fun deviceJsonRoundTripsCustomAttributes() = runBlocking {
        val json = JSONObject("""{"device":{"id":"d1","user_id":null,"user_email":"a@b.c","token":"t1",
            "custom":{"born":{"type":"date","value":1700000000},"sizes":{"type":"integer","value":[1,2]},"odd":{"type":"x","value":1}}}}""")
        val store = DeviceJsonParser().buildDevice(DeviceStore(), json)
        val device = DevicePayload(store).fillPayload().buildDeviceObject().getJSONObject("device")
        assertEquals("d1", storedDeviceId())
        assertEquals("a@b.c", device.getString("user_email"))
        assertTrue(device.isNull("user_id"))
        assertEquals("t1", device.getString("token"))
        assertEquals("18.0.1", device.getString("sdk_version"))
        val custom = device.getJSONObject("custom")
        assertEquals("""{"value":1700000000,"type":"date"}""", custom.getJSONObject("born").toString())
        assertEquals("""{"value":[1,2],"type":"integer"}""", custom.getJSONObject("sizes").toString())
        assertTrue(custom.isNull("odd"))
    }

    @Test
    fun forgottenDeviceRegistersAgain() {
        updateDevice()
        val first = storedDeviceId()!!
        assertEquals(setOf(first), FentetecServer.devices.keys)
        assertEquals("Android", FentetecServer.devices[first]!!.getString("os_name"))

        FentetecServer.forget(first)
        DeviceStore.instance.set(null)
        updateDevice()
        val second = storedDeviceId()!!
        assertNotEquals(first, second)
        assertEquals(setOf(second), FentetecServer.devices.keys)
    }

    @Test
    fun sessionEventsReachTheServerAndStayUntilThen() {
        updateDevice()
        val id = storedDeviceId()!!
        val db = client.storage.getDatabase()
        runBlocking {
            db.sessionEventDao().saveEvent(listOf(SessionEvent(0L, 1, "hash", null, null, null, null, 2)))
            db.eventDao().saveEvents(listOf(CustomEvent(0L, "New Android IAP Subscriber", null, null, 2)))
        }
        FentetecServer.forget(id)
        assertTrue(runBlocking { client.executeRequest(SessionEventUploader(Logger2(7))) }.isFailure)
        assertEquals(1, runBlocking { db.sessionEventDao().getAll() }.size)

        DeviceStore.instance.set(null)
        updateDevice()
        runBlocking { client.executeRequest(SessionEventUploader(Logger2(7))) }.getOrThrow()
        val newId = storedDeviceId()!!
        assertEquals("APP_OPEN", FentetecServer.sessionEvents[newId]!!.single().getString("code"))
        assertEquals("New Android IAP Subscriber", FentetecServer.customEvents[newId]!!.single().getString("name"))
        assertTrue(runBlocking { db.sessionEventDao().getAll() + db.eventDao().getAll() }.isEmpty())
    }
}
