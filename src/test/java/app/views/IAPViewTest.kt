/*
 * Checks the purchase screen when the billing client has no store behind it. The screen must say
 * no offers are available but still show "Restore purchases". The BillingClientWrapper is built
 * from the activity, Settings, a PianoService and the activity's lifecycle scope, and the
 * IAPViewModel on top of it is passed straight to IAPView.
 */
package app.views

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertIsDisplayed
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavHostController
import app.api.PianoService
import app.iap.IAPViewModel
import app.settings.BillingClientWrapper
import app.settings.Settings
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IAPViewTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun withoutAPlayStoreThePurchaseScreenShowsNoOffers() {
        val screen = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val activity = screen.get()
        val settings = Settings(activity)
        val billing = BillingClientWrapper(activity, activity, settings, PianoService(settings), activity.lifecycleScope)
        activity.setContent { IAPView(IAPViewModel(settings, billing), NavHostController(activity)) }
        compose.onNodeWithText("No offers are available right now.").assertIsDisplayed()
        compose.onNodeWithText("Restore purchases").assertExists()
        // waitForIdle before destroy lets work the composition still has pending finish first.
        compose.waitForIdle()
        screen.destroy()
    }
}
