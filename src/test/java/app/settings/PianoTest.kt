package app.settings

import androidx.navigation.NavController
import androidx.test.core.app.ApplicationProvider
import app.navigation.Screen
import app.ui.components.ViewState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PianoTest {
    @Test
    fun articlesAreWalledForReadersWhoAreNotMembers() {
        val nav = NavController(ApplicationProvider.getApplicationContext())
        AppConfig.piano = PianoConfig(paywallEnabled = true, templateIdsIAP = listOf("T1"))
        AccessStatus.updateStatus(AccessStatus.UNDETERMINED, AccessStatus.REGISTERED)
        Piano.showExperience(Screen.ARTICLE, nav, false, "story")
        assertEquals(ViewState.Visible, Piano.paywallState.value)

        Piano.showExperience(Screen.HOME, nav, false, null)
        assertEquals(ViewState.Hidden, Piano.paywallState.value)

        AccessStatus.updateStatus(AccessStatus.MEMBER, AccessStatus.REGISTERED)
        Piano.showExperience(Screen.ARTICLE, nav, false, "story")
        assertEquals(ViewState.Hidden, Piano.paywallState.value)
    }
}
