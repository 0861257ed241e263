/*
 * Provides two helpers for waiting on work posted to the Robolectric main looper, and tests
 * FeedViewModel over an in-memory database. awaitMain idles the looper until a condition holds,
 * and onMain runs a suspend call on Dispatchers.Main through it; the other view model tests in
 * this package use both. The feed tests point AppConfig.feedBaseUrl at hosts registered on
 * StubServer to force broken or slow answers. close() restores that shared URL after each test.
 */
package com.ixmetor.app.viewmodels

import android.app.Application
import android.os.Looper
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.api.FeedService
import app.api.RequestStatus
import app.data.StoryRepo
import app.settings.AppConfig
import app.settings.Settings
import app.ui.components.Status
import app.views.rows.FeedStory
import com.ixmetor.app.data.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StandIns
import stubs.StubServer
import java.util.concurrent.CountDownLatch

/** Lets the main looper run the view model's coroutines until [done] holds (or 20 s pass). */
internal fun awaitMain(done: () -> Boolean) {
    // Checks every 5 ms for up to 20 s; the final assert evaluates done again, so a condition met
    // on the last pass still passes.
    val end = System.currentTimeMillis() + 20_000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    assertTrue("timed out", done())
}

/** Runs a suspend call of a view model while the main looper keeps turning. */
internal fun <T> onMain(call: suspend () -> T): T {
    // The job is started on Main so the view model's main-bound code runs while awaitMain idles
    // the looper; by the time runBlocking awaits, the job has completed, so await returns its
    // result or rethrows its failure.
    val job = kotlinx.coroutines.GlobalScope.async(Dispatchers.Main) { call() }
    awaitMain { job.isCompleted }
    return runBlocking { job.await() }
}

/** The feed view model over an in-memory database, fed by the content stand-in. */
@RunWith(RobolectricTestRunner::class)
class FeedViewModelTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val db = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java).allowMainThreadQueries().build()
    private val settings = Settings(app)
    private val storyRepo = StoryRepo(db.storyDao(), settings)
    private val feed = FeedViewModel(storyRepo, settings, FeedService(storyRepo, settings))
    /**
     * Captured before init loads the config, so close() can put back the value that tests
     * overwrite.
     */
    private val feedBaseUrl = AppConfig.feedBaseUrl

    init {
        StandIns.installAll()
        runBlocking { AppConfig(settings).loadFromServer() }
    }

    @After
    fun close() {
        AppConfig.feedBaseUrl = feedBaseUrl
        db.close()
    }

    private fun slugs() = feed.rows.filterIsInstance<FeedStory>().map { it.story.slug }

    @Test
    fun aSectionFeedAsksForItsSectionOnly() {
        feed.feedSlug = "entertainment"
        feed.getMoreContent()
        // The entertainment feed yields three stories, and a repo count of three shows that
        // nothing from other sections was stored.
        awaitMain { slugs().size == 3 }
        assertTrue(slugs().all { it.startsWith("/entertainment/") })
        assertEquals(3, runBlocking { storyRepo.countStoriesInSection() })
    }

    @Test
    fun refreshIsThrottledWhenFreshAndAFailureKeepsTheRows() {
        // The first unforced refresh succeeds because nothing has been served yet; the one right
        // after it is throttled.
        assertEquals(RequestStatus.SUCCESS, onMain { feed.refreshContentSync(false) })
        assertEquals(7, slugs().size)
        assertEquals(RequestStatus.THROTTLED, onMain { feed.refreshContentSync(false) })

        StubServer.register("broken.example") { StubServer.Response(200, "not json") }
        AppConfig.feedBaseUrl = "https://broken.example/"
        // A forced refresh skips the throttle but fails on the unparseable body; the status
        // returns to Idle and the seven earlier rows remain.
        assertEquals(RequestStatus.ERROR, onMain { feed.refreshContentSync(true) })
        assertEquals(Status.Idle, feed.status.value)
        assertEquals(7, slugs().size)
    }

    @Test
    fun aRefreshCancelledMidRequestDoesNotThrottleTheNextOne() {
        val answer = CountDownLatch(1)
        // The handler blocks on the latch, so the request is still open when the job is cancelled.
        StubServer.register("slow.example") { answer.await(); StubServer.Response(200, "[]") }
        AppConfig.feedBaseUrl = "https://slow.example/"
        val job = GlobalScope.launch(Dispatchers.Main) { feed.refreshContentSync(true) }
        // Reads received under its own lock until the slow host has been asked.
        awaitMain { synchronized(StubServer.received) { StubServer.received.any { it.first == "slow.example" } } }
        job.cancel()
        // Releasing the latch after the cancel lets the blocked handler return.
        answer.countDown()
        awaitMain { job.isCompleted }

        AppConfig.feedBaseUrl = feedBaseUrl
        // SUCCESS here shows that the cancelled attempt left nothing that turns this refresh away.
        assertEquals(RequestStatus.SUCCESS, onMain { feed.refreshContentSync(true) })
    }
}
