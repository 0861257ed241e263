/*
 * Checks FeedView's paging against a FeedViewModel built over an in-memory Room database. Seven
 * stories must arrive once the view composes, and ten after a scroll to the last row. Config is
 * loaded from the server before the repository, service and view model are built on it. Each test
 * instance gets its own database, which is closed after the test.
 */
package app.views

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollToIndex
import androidx.navigation.compose.rememberNavController
import androidx.room.Room
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.api.FeedService
import app.data.StoryRepo
import app.settings.AppConfig
import app.settings.Settings
import app.views.rows.FeedStory
import com.ixmetor.app.data.AppDatabase
import com.ixmetor.app.viewmodels.FeedViewModel
import com.ixmetor.app.viewmodels.awaitMain
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StandIns

/** A feed: its first page comes when the empty list shows its end, the next on scrolling to the end. */
@RunWith(RobolectricTestRunner::class)
class FeedViewTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * allowMainThreadQueries lets the DAO be queried on the main looper this test runs on without
     * Room's main-thread check throwing.
     */
    private val db = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java).allowMainThreadQueries().build()

    @After
    fun close() = db.close()

    @Test
    fun theFeedPagesWhenItsEndShows() {
        StandIns.installAll()
        val settings = Settings(app)
        runBlocking { AppConfig(settings).loadFromServer() }
        val storyRepo = StoryRepo(db.storyDao(), settings)
        val feed = FeedViewModel(storyRepo, settings, FeedService(storyRepo, settings))
        // ActivityScenario can only launch an activity the package manager knows, so
        // ComponentActivity is registered before launch.
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        val scenario = ActivityScenario.launch(ComponentActivity::class.java).onActivity { activity ->
            activity.setContent { FeedView(feed, rememberNavController()) }
        }
        // awaitMain is given a condition that also advances the compose clock by 50 ms on every
        // check, so the composition keeps moving while the count is polled.
        awaitMain { compose.mainClock.advanceTimeBy(50); feed.rows.count { it is FeedStory } == 7 }
        compose.onNodeWithText("Harbor bridge reopens", substring = true).assertExists()
        // feed.rows.size - 1 is read after the first page arrives, so the scroll targets the final
        // row of that page, story or not.
        compose.onNode(hasScrollAction()).performScrollToIndex(feed.rows.size - 1)
        awaitMain { compose.mainClock.advanceTimeBy(50); feed.rows.count { it is FeedStory } == 10 }
        scenario.close()
    }
}
