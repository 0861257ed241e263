/*
 * Checks Settings in two areas. clearKeys forgets only the per-story data of the named slugs. The
 * membership statuses decide which of the join, login and register buttons may show, and logout
 * forgets the TinyPass user. Each test starts with clearAll so values set elsewhere do not reach
 * its asserts.
 */
package app.settings

import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val settings = Settings(ApplicationProvider.getApplicationContext())

    @Test
    fun clearKeysForgetsTheNamedStoriesAndKeepsTheRest() = runBlocking {
        settings.clearAll()
        settings.markArticleRead("/a/")
        settings.markArticleRead("/b/")
        settings.setReadProgress("/a/", 0.8f)
        settings.setOnboardPush(true)

        // Only /a/ is named: its opened flag and progress go, while /b/ and the onboarding flag
        // stay.
        settings.clearKeys(listOf("/a/"))
        assertFalse(settings.hasBeenOpened("/a/").first())
        // Forgotten progress reads back as 0.
        assertEquals(0f, settings.readProgress("/a/").first())
        assertTrue(settings.hasBeenOpened("/b/").first())
        assertTrue(settings.onboardPushShown.first())
    }

    @Test
    fun membershipDecidesTheButtonsAndLogoutForgetsTheUser() = runBlocking {
        settings.clearAll()
        // With no status at all, join is offered and login is not.
        assertTrue(settings.canShowJoin.first())
        assertFalse(settings.canShowLogin.first())

        // An IAP member is offered registration instead of join, and AccessStatus reports
        // membership through IAP only.
        settings.setIapStatus(AccessStatus.MEMBER)
        assertTrue(settings.canShowRegister.first())
        assertFalse(settings.canShowJoin.first())
        assertTrue(AccessStatus.isIapMemberOnly())

        settings.setTinyPass("token", "uid-1", "a@b.example")
        // A REGISTERED TinyPass status with a stored user logs the reader in and hides register.
        settings.setMembershipStatusForTinyPass(AccessStatus.REGISTERED)
        assertTrue(settings.isLoggedIn.first())
        assertFalse(settings.canShowRegister.first())

        settings.setIapStatus(AccessStatus.INCOMPLETE)
        // An INCOMPLETE IAP status counts as expired.
        assertTrue(settings.expiredIAP().first())

        // Logout leaves an empty uid and drops the TinyPass status from AccessStatus.
        settings.logout()
        assertFalse(settings.isLoggedIn.first())
        assertEquals("", settings.tinyPassUid.first())
        assertFalse(AccessStatus.hasTinypassStatus())
    }
}
