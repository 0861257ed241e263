/*
 * Exercises ArticleViewModel against an in-memory Room database, with StandIns installed so the
 * services get fixed article and recirculation data. open() builds a model, sets its columns and
 * article URL, and turns the main looper until the view state is Done. Tests then inspect the
 * resulting rows, feed scroll state from a LazyListState composed in a throwaway
 * ComponentActivity, or rewrite the stored story beforehand to test decoding. Tests that check
 * recirculation rows fetch it into the store before calling open().
 */
package com.ixmetor.app.viewmodels

import android.app.Application
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.analytics.Analytics
import app.api.RecircService
import app.api.StoryService
import app.data.ElementType
import app.data.RecircRepo
import app.data.StoryRepo
import app.data.canonicalUrl
import app.settings.Settings
import app.ui.components.Status
import app.ui.theme.HtmlRenderer
import app.views.rows.AdSlot
import app.views.rows.ArticleByline
import app.views.rows.ArticleFancyLink
import app.views.rows.ArticleHeadline
import app.views.rows.ArticleRecirc
import app.views.rows.ArticleRecircHeader
import app.views.rows.ArticleRubric
import app.views.rows.ArticleShareFooter
import app.views.rows.WebViewContent
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import com.ixmetor.app.data.AppDatabase
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import stubs.StandIns

/** The article screen's model over an in-memory store, fed by the content stand-in. */
@RunWith(RobolectricTestRunner::class)
class ArticleViewModelTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Room otherwise rejects queries on the main thread, which is the thread where Robolectric
     * runs both the test and the looper.
     */
    private val db = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java).allowMainThreadQueries().build()
    private val settings = Settings(app)
    private val storyRepo = StoryRepo(db.storyDao(), settings)
    private val recircRepo = RecircRepo(db.recircDao())
    private val slug = "/obsessed/best-winter-series/"

    init {
        // StandIns is installed in init, so its data is in place before any test creates a model
        // or service.
        StandIns.installAll()
    }

    @After
    fun close() = db.close()

    /**
     * Polls at most 200 times, 25 ms apart, and returns the model whether or not the view state
     * reached Done, so a timeout shows up as a failing assert.
     */
    private fun open(): ArticleViewModel = ArticleViewModel(storyRepo, recircRepo, settings).apply {
        columns = 400
        articleUrl = slug
        repeat(200) {
            if (getViewState().value == Status.Done) return@apply
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(25)
        }
    }

    @Test
    fun anArticleIsRenderedIntoItsRows() {
        // coroutineScope waits for any child work that RecircService launches in the scope passed
        // to it, so the recirculation store is filled before open() reads it.
        runBlocking { coroutineScope { RecircService(storyRepo, recircRepo, settings, this).fetch() } }
        val rows = open().rows
        assertEquals(ArticleRubric("Obsessed"), rows.first { it is ArticleRubric })
        assertEquals(ArticleHeadline("The series to watch this winter"), rows.first { it is ArticleHeadline })
        assertEquals(ArticleByline("Fay Wu"), rows.first { it is ArticleByline })
        val web = rows.filterIsInstance<WebViewContent>().map { it.webViewRowModel }
        // Paragraph, header and list join into one text page until an ad slot breaks the run.
        assertTrue(web[0].content.startsWith("<p>Our critics") && "<h2>Our picks</h2><ul><li>" in web[0].content)
        // Text rows are inset by the article's horizontal margin.
        assertEquals(24, web[0].horizontalInset)
        // Only EMBED rows are kept here, and their order in the body must be preserved.
        assertEquals(listOf("youtube", "twitter"), web.filter { it.type == ElementType.EMBED }.map { it.subtype })
        val video = rows.filterIsInstance<WebViewContent>().first { it.webViewRowModel.subtype == "youtube" }
        // Renders the embed row to HTML and checks that the embed URL appears as a single-quoted
        // src attribute.
        assertTrue("src='https://www.youtube.com/embed/w1nter5'" in HtmlRenderer.renderContent(video, false))
        assertEquals(2, rows.count { it is AdSlot })
        // single() requires exactly one fancy link, and that link points at another article's
        // slug.
        assertEquals("/obsessed/podcast-picks/", rows.filterIsInstance<ArticleFancyLink>().single().viewModel.fancyLink.slug)
        val mostRead = rows.filterIsInstance<ArticleRecirc>().map { it.story.slug }
        assertEquals("/news/harbor-bridge-reopens/", mostRead.first())
        // The open article must be left out of its own recirculation list, and the recirculation
        // header must come before the first recirculation row.
        assertTrue(slug !in mostRead && rows.indexOfFirst { it is ArticleRecircHeader } < rows.indexOfFirst { it is ArticleRecirc })
        assertTrue(rows.last() is ArticleShareFooter)
    }

    @Test
    fun anElementThatFailsToDecodeIsSkippedAndTheRestOfTheBodyIsKept() {
        // The story is fetched through StoryService so it is stored in the repo; its paragraphs
        // field holds the body as a JSON array string.
        val story = runBlocking { StoryService(storyRepo).getStory(slug) }!!
        // A text element whose level is not a number comes first.
        runBlocking { storyRepo.updateStory(story.copy(paragraphs = "[{\"type\":\"text\",\"level\":\"two\"}," + story.paragraphs!!.drop(1))) }
        val web = open().rows.filterIsInstance<WebViewContent>().map { it.webViewRowModel }
        // take(14) is exactly the length of "<p>Our critics", so the first text page still begins
        // with the original first paragraph.
        assertEquals("<p>Our critics", web.firstOrNull()?.content?.take(14))
    }

    @Test
    fun aRecircRowsImpressionReportsTheStoryItShows() {
        runBlocking { coroutineScope { RecircService(storyRepo, recircRepo, settings, this).fetch() } }
        val model = open()
        val at = model.rows.indexOfFirst { it is ArticleRecirc }
        val list = LazyListState()
        val screen = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        // Gives Analytics the activity's lifecycle scope, which is cancelled when the screen is
        // destroyed at the end of the test.
        Analytics.setScope(screen.get().lifecycleScope)
        // The column is 10 dp tall with 40 dp items, so after scrollToItem only the target row is
        // in view; the item count mirrors model.rows so the indices line up.
        screen.get().setContent { LazyColumn(Modifier.height(10.dp), list) { items(model.rows.size) { Text("$it", Modifier.height(40.dp)) } } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Events from the first layout are cleared, so the only impression found is the one caused
        // by the scroll below.
        Firebase.analytics.events.clear()
        runBlocking { list.scrollToItem(at) }
        model.onScrollStateChanged(list)
        awaitMain { Firebase.analytics.events.any { it.first == "Bottom_Recirc_Impression" } }
        val (_, params) = Firebase.analytics.events.last { it.first == "Bottom_Recirc_Impression" }
        // The impression's url_clicked must be the canonical URL of the story in the row that was
        // scrolled to.
        assertEquals((model.rows[at] as ArticleRecirc).story.canonicalUrl(), params.getString("url_clicked"))
        screen.pause().stop().destroy()
    }

    @Test
    fun readProgressGrowsPastTheSixthRowIsStoredAndComesBack() {
        val model = open()
        val list = LazyListState()
        val screen = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        screen.get().setContent {
            // Seventeen 40 dp items in a 10 dp viewport, so scrolling to index i makes i the first
            // visible item.
            LazyColumn(Modifier.height(10.dp), list) { items(17) { Text("$it", Modifier.height(40.dp)) } }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        fun scrollTo(index: Int): Float {
            runBlocking { list.scrollToItem(index) }
            model.onScrollStateChanged(list)
            return model.getScrollProgress().value
        }
        // Nothing counts before the row count is known.
        assertEquals(0f, scrollTo(11))
        model.setTotals(17)
        assertEquals(0.5f, scrollTo(11), 0.001f)
        // Scrolling back to index 8 still reports 0.5, because progress only grows.
        assertEquals(0.5f, scrollTo(8), 0.001f)
        assertEquals(1f, scrollTo(16))
        // The stored value is what the article shows when it is opened again.
        assertEquals(1f, open().getScrollProgress().value)
        screen.pause().stop().destroy()
    }
}
