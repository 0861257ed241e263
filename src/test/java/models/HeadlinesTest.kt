/*
 * Robolectric tests of the push path of the SDK that TestSdk.start brings up on each test's
 * Application. The first test sends a Firebase message through PNFirebaseMessagingService; the
 * message's pn_notification and pn_data fields carry JSON. It checks the notification that is
 * shown, then follows its tap through PNNotificationOpenedReceiver to the listener registered with
 * MainSdk and to a tracked NOTIFICATION_CLICK. The second test calls Headlines.create directly and
 * reads the badge count stored in SessionStore's preferences.
 */
package models

import android.app.Application
import android.app.NotificationManager
import androidx.test.core.app.ApplicationProvider
import app.messaging.model.StorageKey
import app.velsarix.runtime.SessionStore
import badges.BadgeHelper
import com.google.firebase.messaging.RemoteMessage
import com.velsarix.android.MainSdk
import com.velsarix.android.PNNotificationOpenedReceiver
import com.velsarix.android.TestSdk
import com.velsarix.android.services.PNFirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.VelsarixServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HeadlinesTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val landing = "https://www.news.example/news/harbor-bridge-reopens/"

    /**
     * The data goes inside the pn_data object, so it must start with a comma: with ,"badge":2,
     * pn_data becomes {"notification_id":77,"landing_url":"...","badge":2}.
     */
    private fun push(data: String) = RemoteMessage.Builder("stub@fcm").setData(mapOf(
        "pn_notification" to """{"title":"Harbor bridge reopens","body":"Commuters get their route back"}""",
        "pn_data" to """{"notification_id":77,"landing_url":"$landing"$data}""",
    )).build()

    @Test
    fun aPushShowsANotificationWhoseTapHandsItsLandingUrlToTheApp() {
        val sdk = TestSdk.start(app)
        var opened: String? = null
        MainSdk.registerNotificationListener { opened = it }
        Robolectric.buildService(PNFirebaseMessagingService::class.java).create().get().onMessageReceived(push(""))
        // single() fails the test unless exactly one notification was posted.
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Harbor bridge reopens", shown.extras.getString("android.title"))
        assertEquals("Commuters get their route back", shown.extras.getString("android.text"))
        // Sent on the SDK's default channel, so shown on the one the app config marks as default.
        assertEquals("ixmetor_news", shown.channelId)

        shown.contentIntent.send()
        val tap = shadowOf(app).nextStartedActivity
        assertEquals(PNNotificationOpenedReceiver::class.java.name, tap.component!!.className)
        // Creating the activity from the captured intent is what hands the landing URL to the
        // listener; until then opened stays null.
        Robolectric.buildActivity(PNNotificationOpenedReceiver::class.java, tap).create()
        assertEquals(landing, opened)
        TestSdk.waitFor("NOTIFICATION_CLICK") {
            "NOTIFICATION_CLICK" in VelsarixServer.actions() || sdk.subscriber.trackedEventQueue.any { it.action.name == "NOTIFICATION_CLICK" }
        }
    }

    private fun badge() = SessionStore.getInstance(app).storage.preferences.getInt(StorageKey.BADGE_COUNT.key, 0)

    @Test
    fun badgesAreSetOrAddedAndOtherMessagesAreNotOurs() {
        val sdk = TestSdk.start(app)
        BadgeHelper.setBadgeCount(app, 3)
        // Increment adds the message's 2 to the 3 set above, giving 5.
        Headlines.create(app, push(""","badge":2,"badge_behavior":"increment""""), sdk)!!.buildNotification(app, null)
        assertEquals(5, badge())
        // Without badge_behavior, the message's 2 replaces the stored 5.
        Headlines.create(app, push(""","badge":2"""), sdk)!!.buildNotification(app, null)
        assertEquals(2, badge())
        // Data without pn_notification and pn_data gives null from create.
        assertNull(Headlines.create(app, RemoteMessage.Builder("stub@fcm").setData(mapOf("title" to "x")).build(), sdk))
    }
}
