package app.views

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import androidx.room.Room
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.api.AppSection
import app.data.HomeCollectionRepo
import app.data.RecircRepo
import app.data.StoryRepo
import app.settings.AppConfig
import app.settings.Settings
import com.ixmetor.app.data.AppDatabase
import com.ixmetor.app.viewmodels.HomeViewModel
import com.ixmetor.app.viewmodels.awaitMain
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StandIns

/** The Home tab: the section's stories from the content stand-in, and a tap opens the article. */
@RunWith(RobolectricTestRunner::class)
class HomeViewTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val db = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java).allowMainThreadQueries().build()
    private val settings = Settings(app)

    @After
    fun close() = db.close()

    @Test
    fun homeShowsTheSectionStoriesAndATapOpensTheArticle() {
        StandIns.installAll()
        runBlocking { AppConfig(settings).loadFromServer() }
        val home = HomeViewModel(StoryRepo(db.cheatDao(), settings), RecircRepo(db.sectionDao()), settings, AppConfig(settings), HomeCollectionRepo(db.settingsDao()))
        val served = { runBlocking { settings.lastServiceTime(AppSection.HOME).first() } }
        val before = served()
        home.onLaunch(400)
        awaitMain { served() > before }

        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        lateinit var nav: NavHostController
        val scenario = ActivityScenario.launch(ComponentActivity::class.java).onActivity { activity ->
            activity.setContent {
                nav = rememberNavController()
                NavHost(nav, startDestination = "HOME") {
                    composable("HOME") { HomeView(home, nav) }
                    composable("ARTICLE/{slug}?source={source}&position={position}", arguments = listOf(
                        navArgument("source") { type = NavType.StringType; nullable = true },
                        navArgument("position") { type = NavType.StringType; nullable = true },
                    )) {}
                }
            }
        }
        compose.onNodeWithText("Harbor bridge reopens", substring = true).assertExists()
        compose.onNodeWithText("Film festival announces its lineup", substring = true).performClick()
        compose.waitForIdle()
        assertEquals("entertainment/festival-lineup", nav.currentBackStackEntry?.arguments?.getString("slug"))
        assertEquals("HOME", nav.currentBackStackEntry?.arguments?.getString("source"))
        scenario.close()
    }
}
