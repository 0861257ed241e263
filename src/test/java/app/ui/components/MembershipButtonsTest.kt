/*
 * Checks that the membership buttons' Log out asks for confirmation and signs the reader out only
 * when the dialog is accepted. Settings is seeded with a signed-in, registered reader before the
 * view composes. The dialog is then cancelled once and confirmed once, and isLoggedIn is read
 * after each.
 */
package app.ui.components

import android.content.DialogInterface
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.NavHostController
import app.navigation.Screen
import app.settings.AccessStatus
import app.settings.Settings
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class MembershipButtonsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun logoutSignsOutOnlyOnceConfirmed() {
        val screen = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val settings = Settings(screen.get())
        // Seeding runs under runBlocking before setContent, so the first composition already sees
        // a signed-in reader; clearAll comes first so the stored state is only what the next two
        // calls set.
        runBlocking {
            settings.clearAll()
            settings.setTinyPass("token", "uid", "reader@example.com")
            settings.setMembershipStatusForTinyPass(AccessStatus.REGISTERED)
        }
        screen.get().setContent { MembershipButtons(settings, NavHostController(screen.get()), Screen.ACCOUNT) }

        compose.onNodeWithText("Log out").performClick()
        // getLatestAlertDialog returns the dialog the click just opened; pressing its negative
        // button must leave the reader logged in.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        compose.waitForIdle()
        assertTrue(runBlocking { settings.isLoggedIn.first() })

        compose.onNodeWithText("Log out").performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Sign-out is awaited by polling until no node shows "Log out", for up to 5 000 ms, rather
        // than a single idle, and only then is isLoggedIn read.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Log out").fetchSemanticsNodes().isEmpty() }
        assertFalse(runBlocking { settings.isLoggedIn.first() })
        screen.destroy()
    }
}
