/*
 * Tests CheatViewModel over an in-memory database, with StandIns installed and a screen 360 dp
 * wide and 4000 dp tall. One test refreshes, checks the card built for each cheat, and checks that
 * an unforced refresh is throttled. The other composes the feed list and then a single cheat view,
 * and reads which ad slots each one registered in model.adLoaders.
 */
package com.ixmetor.app.viewmodels

import android.app.Application
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.navigation.compose.rememberNavController
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.api.RequestStatus
import app.data.StoryRepo
import app.data.longHeadline
import app.data.rubric
import app.settings.Settings
import app.views.CheatFeedView
import app.views.CheatView
import app.views.rows.CheatHeader
import app.views.rows.CheatHeadline
import app.views.rows.CheatReadItAt
import com.ixmetor.app.data.AppDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.StandIns

/** The cheat sheet's model, list and cards over an in-memory store, fed by the content stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h4000dp")
class CheatViewModelTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val db = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java).allowMainThreadQueries().build()
    private val settings = Settings(app)
    private val model = CheatViewModel(StoryRepo(db.storyDao(), settings), settings)

    init {
        StandIns.installAll()
        // This matches the w360dp qualifier above, and the promo card is built for this width.
        model.screenWidth = 360
    }

    @After
    fun close() = db.close()

    /**
     * Composes the content in a new activity, runs the main looper once, and returns each ad
     * loader key cut at its first '/'.
     */
    private fun show(content: @Composable () -> Unit): List<String> {
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent { content() }
        shadowOf(Looper.getMainLooper()).idle()
        return model.adLoaders.keys.map { it.substringBefore('/') }
    }

    @Test
    fun eachCheatBecomesOneCardFromHeaderToReadItAt() {
        assertEquals(RequestStatus.SUCCESS, runBlocking { model.refreshContentSync(true) })
        val cheats = model.cheatItemsList
        // Five cheats give cards keyed 0 to 4 by cheatOrder.
        assertEquals(listOf(0, 1, 2, 3, 4), model.cardsByIndex.keys.sorted())
        cheats.forEach { cheat ->
            val card = model.cardsByIndex.getValue(cheat.cheatOrder!!)
            assertEquals(CheatHeader(cheat.cheatOrder, cheat.rubric(), cheat.pubDate), card[0])
            assertEquals(CheatHeadline(cheat.longHeadline()), card[1])
            assertEquals(CheatReadItAt(cheat), card.last())
        }
        // Within the refresh interval an unforced refresh is turned away.
        assertEquals(RequestStatus.THROTTLED, runBlocking { model.refreshContentSync(false) })
    }

    @Test
    fun theListHasAHeaderAdAtZeroAFooterAdAndThePromoAtThreeAndEachCardAnAdAfterIt() {
        runBlocking { model.refreshContentSync(true) }
        // The promo card is built for the screen width in the background.
        while (model.selectedCardRow == null) shadowOf(Looper.getMainLooper()).idle()
        // The feed registers the header ad and one body ad.
        assertEquals(listOf("header_320x50_1", "body_300x250_4"), show { CheatFeedView(model, rememberNavController()) })
        // Only index 3, the promo, counts as visible after composing.
        assertEquals(setOf(3), model.visibleIndices)

        model.stop()
        // After stop(), the single cheat view registers one footer ad for each of the five cards,
        // numbered 1 to 5.
        assertEquals((1..5).map { "footer_300x250_$it" }, show { CheatView(model, 0, rememberNavController()) })
    }
}
