/*
 * Tests HomeViewModel over an in-memory database, with StandIns installed and remote config loaded
 * before each test. The first test launches the model and waits until HOME's last service time
 * moves. It then checks the cells built from the stored collection and how refreshes are
 * throttled. The second test saves a collection that contains a scouted story and rebuilds, to
 * show that only that story's cell is dropped.
 */
package com.ixmetor.app.viewmodels

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.api.AppSection
import app.api.HomeService
import app.api.RequestStatus
import app.data.HomeCollectionRepo
import app.data.RecircRepo
import app.data.StoryRepo
import app.settings.AppConfig
import app.settings.Settings
import app.ui.components.Status
import app.views.rows.AdSlot
import app.views.rows.FeedStory
import app.views.rows.WebViewContent
import com.ixmetor.app.data.AppDatabase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StandIns

/** The home view model over an in-memory database, fed by the content and Remote Config stand-ins. */
@RunWith(RobolectricTestRunner::class)
class HomeViewModelTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val db = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java).allowMainThreadQueries().build()
    private val settings = Settings(app)
    private val storyRepo = StoryRepo(db.storyDao(), settings)

    init {
        StandIns.installAll()
        runBlocking { AppConfig(settings).loadFromServer() }
    }

    @After
    fun close() = db.close()

    @Test
    fun homeFillsItsSectionCellsAndThrottlesAnUnforcedRefresh() {
        val home = HomeViewModel(storyRepo, RecircRepo(db.recircDao()), settings, AppConfig(settings), HomeCollectionRepo(db.homeCollectionDao()))
        // Reads HOME's last service time synchronously; a value later than before shows that
        // onLaunch served the home section.
        val served = { runBlocking { settings.lastServiceTime(AppSection.HOME).first() } }
        val before = served()
        home.onLaunch(400)
        awaitMain { served() > before }
        assertEquals(Status.Done, home.getViewState().value)
        // hero, article, double, ad, promo, article, article: the scouted story is left out and
        // the last cells stay empty.
        val stories = home.getRows().filterIsInstance<FeedStory>()
        assertEquals(
            listOf("/news/harbor-bridge-reopens/", "/entertainment/festival-lineup/", "/news/council-passes-budget/", "/obsessed/best-winter-series/", "/news/storm-season-outlook/"),
            stories.map { it.story.slug }
        )
        // Only the first story is shown as a hero.
        assertEquals(listOf(true, false, false, false, false), stories.map { it.hero })
        assertEquals(1, home.getRows().count { it is AdSlot } )
        assertEquals(1, home.getRows().count { it is WebViewContent })

        // The section was just served, so an unforced refresh is throttled while a forced one goes
        // through.
        assertEquals(RequestStatus.THROTTLED, onMain { home.refreshContentSync(false) })
        assertEquals(RequestStatus.SUCCESS, onMain { home.refreshContentSync(true) })
    }

    @Test
    fun aScoutedStoryLeavesOnlyItsOwnCellEmpty() {
        val collections = HomeCollectionRepo(db.homeCollectionDao())
        val home = HomeViewModel(storyRepo, RecircRepo(db.recircDao()), settings, AppConfig(settings), collections)
        // single() requires the config to define exactly one home section.
        val top = AppConfig.homeSections.single()
        runBlocking {
            // The section's collection is fetched first, so the stories it names are stored before
            // the slug list is overwritten.
            HomeService(storyRepo, collections).getCollection(top)
            // The scouted story moves up to the second cell.
            collections.saveCollection(listOf("/news/harbor-bridge-reopens/", "/scouted/rain-jackets-tested/", "/entertainment/festival-lineup/"), top)
        }
        // Rows are rebuilt from the saved collection without calling onLaunch, and awaitMain waits
        // for Done.
        home.rebuild()
        awaitMain { home.getViewState().value == Status.Done }
        // Of the three slugs, the scouted one in the middle is left out and the other two keep
        // their cells.
        assertEquals(listOf("/news/harbor-bridge-reopens/", "/entertainment/festival-lineup/"), home.getRows().filterIsInstance<FeedStory>().map { it.story.slug })
    }
}
