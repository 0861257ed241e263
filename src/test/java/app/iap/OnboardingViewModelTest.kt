/*
 * Checks which onboarding pages OnboardingViewModel builds from the stored onboarding flags and
 * the global access status. setUp clears the settings, sets the push flag and resets both statuses
 * to UNDETERMINED. Each test therefore starts with no account and with welcome and register not
 * yet shown.
 */
package app.iap

import androidx.test.core.app.ApplicationProvider
import app.iap.OnboardingViewModel.Page
import app.settings.AccessStatus
import app.settings.Settings
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OnboardingViewModelTest {
    private val settings = Settings(ApplicationProvider.getApplicationContext())

    @Before
    fun setUp() {
        // The push page follows the push SDK's own eligibility; these tests leave it shown.
        runBlocking { settings.clearAll(); settings.setOnboardPush(true) }
        // AccessStatus is shared state, so it is reset before each test.
        AccessStatus.updateStatus(AccessStatus.UNDETERMINED, AccessStatus.UNDETERMINED)
    }

    @Test
    fun aNewInstallIsWelcomedThenOfferedRegistrationUntilTheReaderHasAnAccount() = runBlocking {
        // With true, a new install, both welcome and register are listed.
        assertEquals(listOf(Page.WELCOME, Page.REGISTER), OnboardingViewModel.buildPagesToShow(true, settings))
        settings.setOnboardWelcome(true)
        // Once welcome is marked shown, register is the only page left.
        assertEquals(Page.REGISTER, OnboardingViewModel.buildPage(true, settings))
        AccessStatus.updateStatus(AccessStatus.UNDETERMINED, AccessStatus.REGISTERED)
        // A REGISTERED status removes the register page, so nothing is left to show.
        assertNull(OnboardingViewModel.buildPage(true, settings))
    }

    @Test
    fun anExistingInstallIsShownNothingAndNotAskedLater() = runBlocking {
        // For an existing install no page is built, and both flags are set so neither page is
        // offered later.
        assertNull(OnboardingViewModel.buildPage(false, settings))
        assertTrue(settings.onboardWelcomeShown.first())
        assertTrue(settings.onboardRegisterShown.first())
    }
}
