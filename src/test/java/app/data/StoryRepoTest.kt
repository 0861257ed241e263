package app.data

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.api.CheatService
import app.api.FeedService
import app.api.HomeService
import app.api.RecircService
import app.api.StoryService
import app.navigation.Feed
import app.settings.Settings
import com.ixmetor.app.data.AppDatabase
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Instant
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StandIns

/** The repositories over an in-memory AppDatabase, fed by the content stand-in. */
@RunWith(RobolectricTestRunner::class)
class StoryRepoTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * allowMainThreadQueries lets these runBlocking tests call the DAOs on the test thread without
     * Room rejecting the query.
     */
    private val db = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java).allowMainThreadQueries().build()
    private val settings = Settings(app)
    private val storyRepo = StoryRepo(db.storyDao(), settings)
    private val homeRepo = HomeCollectionRepo(db.homeCollectionDao())
    private val recircRepo = RecircRepo(db.recircDao())

    init {
        StandIns.installAll()
    }

    @After
    fun close() = db.close()

    @Test
    fun feedsCheatsAndArticlesAreFetchedStoredAndReadBack() = runBlocking {
        val feed = FeedService(storyRepo, settings)
        // Page 0 of the default feed holds 8 stories, and page 0 of "scouted" holds 2.
        assertEquals(8, feed.getPageOfStories(0)?.size)
        assertEquals(2, feed.getPageOfStories(0, "scouted")?.size)
        val latest = storyRepo.getStoriesForFeed(Feed.latest)
        assertEquals("/news/harbor-bridge-reopens/", latest.first().slug)
        // Comparing the list with its own sorted copy proves the latest feed comes back newest
        // first.
        assertEquals(latest.sortedByDescending { it.pubDate }, latest)
        assertEquals(2, storyRepo.countStoriesInSection("scouted"))
        // A vertical feed on the scouted section reads the same two stories the section count
        // reports.
        assertEquals(2, storyRepo.getStoriesForFeed(Feed(1, "vertical", "scouted", "Scouted")).size)

        CheatService(storyRepo).getCheats()
        // Cheats read back in cheatOrder, 0 through 4, after the service stored them.
        assertEquals(listOf(0, 1, 2, 3, 4), storyRepo.getCheats().map { it.cheatOrder })

        StoryService(storyRepo).getStory("/news/library-late-fees-end/")
        // getStory on the service stores the article, so the repository can read it back.
        val story = storyRepo.getStory("/news/library-late-fees-end/")!!
        assertEquals("Ann Lee", story.authors)
        assertEquals("news", story.taxonomy?.section?.slug)
        assertEquals(Instant.parse("2024-10-27T15:00:00Z"), story.pubDate)
    }

    @Test
    fun homeCollectionsAndMostReadKeepTheServersOrder() = runBlocking {
        val home = HomeService(storyRepo, homeRepo)
        val top = HomeSection(slug = "top-stories", version = 2, count = 4)
        home.getCollection(top)
        home.getWebStories(top.copy(slug = "web"), "web-stories/")
        // The slugs are stored as one comma-joined string in the order the server gave.
        assertEquals("/news/harbor-bridge-reopens/,/entertainment/festival-lineup/,/news/council-passes-budget/,/obsessed/best-winter-series/",
            homeRepo.collectionFor(top)?.slugs)
        assertEquals(3, homeRepo.collectionFor(top.copy(slug = "web"))?.slugs?.split(',')?.size)
        // Collections are keyed by version as well as slug, so version 3 finds nothing.
        assertNull(homeRepo.collectionFor(top.copy(version = 3)))

        // coroutineScope returns only after every child the service launches in it has finished,
        // so the asserts below see all stored results.
        coroutineScope { RecircService(storyRepo, recircRepo, settings, this).fetch() }
        val mostRead = recircRepo.slugs()
        assertEquals(6, mostRead.size)
        assertEquals("/news/harbor-bridge-reopens/", mostRead.first())
        // The stories of the list that were not stored yet were fetched by URL.
        assertEquals(mostRead.toSet(), storyRepo.storiesFor(mostRead.filterNotNull()).keys)
        homeRepo.clearAll()
        assertNull(homeRepo.collectionFor(top))
    }

    @Test
    fun aFailedCollectionRequestKeepsTheStoredCollection() = runBlocking {
        // The content server does not know this collection and answers 404.
        val retired = HomeSection(slug = "retired-picks", version = 1, count = 4)
        // The collection is stored first, and the failing request must leave it unchanged.
        homeRepo.saveCollection(listOf("/news/harbor-bridge-reopens/"), retired)
        HomeService(storyRepo, homeRepo).getCollection(retired)
        assertEquals("/news/harbor-bridge-reopens/", homeRepo.collectionFor(retired)?.slugs)
    }

    @Test
    fun cheatsAndStoriesAreReplacedOnlyByNewerOrOtherStories() = runBlocking {
        val old = Instant.fromEpochMilliseconds(1_000)
        storyRepo.insertCheatIfNewerWith(Story("/a/", cheatOrder = 0, pubDate = old))
        storyRepo.insertCheatIfNewerWith(Story("/a/", cheatOrder = 0, pubDate = old, copyright = "same date"))
        assertNull(storyRepo.getStory("/a/")?.copyright)
        // A different story at cheatOrder 0 takes the place of /a/. Later, slugsWeHaveFrom no
        // longer finds /a/ at all.
        storyRepo.insertCheatIfNewerWith(Story("/b/", cheatOrder = 0, pubDate = old))
        assertEquals(listOf("/b/"), storyRepo.getCheats().map { it.slug })

        storyRepo.insertStoriesIfNew(listOf(Story("/b/", pubDate = old, copyright = "x"), Story("/c/")))
        assertNull(storyRepo.getStory("/b/")?.copyright)
        assertEquals(setOf("/b/", "/c/"), storyRepo.slugsWeHaveFrom(setOf("/a/", "/b/", "/c/")))
    }

    @Test
    fun cleanUpDeletesExpiredStoriesOnlyWhenAHundredRemain() = runBlocking {
        // A downloadDate at epoch 0 makes these three stories expired.
        val expired = (1..3).map { Story("/old-$it/", downloadDate = Instant.fromEpochMilliseconds(0)) }
        storyRepo.replaceStories(expired + (1..99).map { Story("/fresh-$it/") })
        storyRepo.cleanUpOldContent()
        // 3 + 99 = 102 are stored. Deleting the 3 would leave 99, below a hundred, so nothing is
        // deleted.
        assertEquals(102, storyRepo.countStoriesInSection())

        storyRepo.replaceStories(listOf(Story("/fresh-100/")))
        storyRepo.cleanUpOldContent()
        // With 103 stored, deleting the 3 expired stories leaves exactly 100, so they go.
        assertEquals(100, storyRepo.countStoriesInSection())
        assertEquals(emptySet<String>(), storyRepo.slugsWeHaveFrom(expired.map { it.slug }.toSet()))
        storyRepo.clearAll()
        assertEquals(0, storyRepo.countStoriesInSection())
    }
}
