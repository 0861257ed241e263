package app.settings

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import app.api.PianoService
import app.ui.components.Status
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BillingClientWrapperTest {
    @Test
    fun withoutAPlayStoreThePurchaseScreenOffersNothingAndNobodyIsPaid() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val settings = Settings(activity)
        val billing = BillingClientWrapper(activity, activity, settings, PianoService(settings), activity.lifecycleScope)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Status.Idle, billing.getMembershipFlow().value)
        assertTrue(billing.getUiState().isEmpty())
        assertEquals(false, billing.getPremiumFlow().value)
    }
}
