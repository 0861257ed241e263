package app.api

import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import app.analytics.Analytics
import app.settings.AccessStatus
import app.settings.AppConfig
import app.settings.PianoConfig
import app.settings.ServerOverride
import app.settings.Settings
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.PianoServer
import stubs.StandIns
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

@RunWith(RobolectricTestRunner::class)
class PianoServiceTest {
    /**
     * Settings backed by the test application's context, shared with the service below.
     */
    private val settings = Settings(ApplicationProvider.getApplicationContext())
    /**
     * The service writes its results into this same settings instance, which the tests then read.
     */
    private val service = PianoService(settings)

    @Before
    fun setUp() {
        StandIns.installAll()
        // Resource ids here must match the ones PianoServer.grant uses below for accessCheck to
        // find them.
        AppConfig.piano = PianoConfig(paywallEnabled = true, resIdsPaid = listOf("RPAID01"), resIdsReg = listOf("RREG01"), termIdReg = "TMREG01")
        // Wipes stored status and uid so no test sees another's result.
        runBlocking { settings.clearAll() }
    }

    /** Posts the stand-in's sign-in form as the web view does, and returns the page it redirects to. */
    private fun submit(page: String, email: String, password: String): Uri {
        val connection = URL(ServerOverride.url("https://id.piano.example/$page")).openConnection() as HttpURLConnection
        // Redirects are left unfollowed, so the Location header holding the code can be read.
        connection.instanceFollowRedirects = false
        connection.requestMethod = "POST"
        connection.doOutput = true
        // The email is URL-encoded, so characters like '@' and '~' survive the form body.
        val form = "email=${URLEncoder.encode(email, "UTF-8")}&password=$password&redirect_uri=https://www.newsroom.example"
        connection.outputStream.use { it.write(form.toByteArray()) }
        return Uri.parse(connection.getHeaderField("Location"))
    }

    @Test
    fun registeringConvertsOnTheRegistrationTerm() = runBlocking {
        // parseCode pulls the code out of the redirect; the !! fails the test when there is none.
        val code = PianoService.parseCode(submit("register", "new.reader@example.com", "secret"))!!
        service.authenticate(code, false, Analytics.GaAction.REGISTER)
        // Registering on the registration term leaves the status REGISTERED.
        assertEquals(AccessStatus.REGISTERED, settings.membershipStatusForTinyPass.first())
    }

    @Test
    fun aTokenWhosePayloadHasUrlSafeCharactersStillSignsTheUserIn() = runBlocking {
        // This email makes the token's payload encode with '-' or '_' (Base64 URL alphabet).
        val code = PianoService.parseCode(submit("register", "~reader@example.com", "secret"))!!
        service.authenticate(code, false, Analytics.GaAction.REGISTER)
        // The stored uid has the PNI prefix, showing the token payload decoded despite URL-safe
        // characters.
        assertTrue(settings.tinyPassUid.first().startsWith("PNI"))
        assertEquals(AccessStatus.REGISTERED, settings.membershipStatusForTinyPass.first())
    }

    @Test
    fun paidAccessOutranksRegistrationAndNoAccessIsIncomplete() = runBlocking {
        // With no access granted yet, the status stays INCOMPLETE rather than REGISTERED.
        service.accessCheck("PNI0002")
        assertEquals(AccessStatus.INCOMPLETE, settings.membershipStatusForTinyPass.first())

        PianoServer.grant("visitor@example.com", "RREG01")
        // Both a registration and a paid resource are granted, so the check sees both.
        PianoServer.grant("visitor@example.com", "RPAID01")
        service.accessCheck("PNI0002")
        // Holding both gives MEMBER: paid access ranks above registration.
        assertEquals(AccessStatus.MEMBER, settings.membershipStatusForTinyPass.first())
        // isMember() takes no argument and reads the status the service has just stored.
        assertTrue(AccessStatus.isMember())
    }
}
