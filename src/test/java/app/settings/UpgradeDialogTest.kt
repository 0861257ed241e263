package app.settings

import android.app.Activity
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubs.RemoteConfigServer

@RunWith(RobolectricTestRunner::class)
class UpgradeDialogTest {
    /** Attaches an activity to a config freshly loaded with this upgrade message. */
    private fun attachWith(upgradeMessage: String) = runBlocking {
        RemoteConfigServer.publish(mapOf("upgradeMessageA" to upgradeMessage))
        // A zero minimum fetch interval makes each load fetch the newly published value instead of
        // reusing a cached one.
        FirebaseRemoteConfig.getInstance().setConfigSettingsAsync(FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(0).build()).await()
        val config = AppConfig(Settings(ApplicationProvider.getApplicationContext()))
        config.loadFromServer()
        // Attaching the activity is what compares the required build with the installed one and
        // may show the dialog.
        config.attachActivity(Robolectric.buildActivity(Activity::class.java).setup().get())
    }

    @Test
    fun onlyABuildNewerThanTheInstalledOneShowsTheUpgradeDialog() {
        try {
            attachWith("""{"requiredBuild": 2024102801, "title": "Update needed"}""")
            // 2024102801 shows nothing while 2024102802 does, so the installed build is 2024102801
            // for both checks to hold.
            assertNull(ShadowAlertDialog.getLatestAlertDialog())
            attachWith("""{"requiredBuild": 2024102802, "title": "Update needed", "upgradeButton": "Update"}""")
            val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
            assertEquals("Update needed", dialog.title)
            assertFalse(dialog.isCancelable) // without a later button the store is the only way on
        } finally {
            attachWith("") // later tests get the stand-in's own config
        }
    }
}
