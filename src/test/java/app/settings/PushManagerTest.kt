/*
 * Checks that confirming the push opt-out alert pauses the subscription as a soft unsubscribe, and
 * that the opt-in state then reads false. The reader is subscribed first by granting the
 * notification permission and handing a token to TokenCallback as FCM would. PushManager then gets
 * the activity's lifecycle scope before setOptIn. The alert appears asynchronously and is
 * confirmed with its positive button.
 */
package app.settings

import android.app.Application
import android.content.DialogInterface
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import androidx.test.core.app.ApplicationProvider
import app.velsarix.runtime.TokenCallback
import com.velsarix.android.MainSdk
import com.velsarix.android.SubscriptionStatusProvider
import com.velsarix.android.TestSdk
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PushManagerTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun aConfirmedOptOutPauses() {
        val sdk = TestSdk.start(app)
        // A reader who allowed notifications is subscribed once FCM hands the token in.
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS")
        // The callback is invoked directly with a token, in place of FCM delivering one.
        TokenCallback(sdk.lifecycleHandler!!, 0).invoke("fcm-token-2", null)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // PushManager runs its opt-out work in this scope, so it needs a live activity's scope.
        PushManager.setScope(activity.lifecycleScope)

        PushManager.setOptIn(false, activity)
        TestSdk.waitFor("the opt-out alert") { ShadowAlertDialog.getLatestAlertDialog() != null }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The wait ends only once the status provider reports a soft unsubscribe.
        TestSdk.waitFor("the pause") { (MainSdk.statusProvider as SubscriptionStatusProvider).isSoftUnsubscribed() == true }
        assertFalse(PushManager.optInStateFlow.value)
    }
}
