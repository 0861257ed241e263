/*
 * Runs the periodic background refresh through WorkManager's test driver against the shared
 * database and settings, then checks which sections it filled. Each test first empties both
 * stores, then schedules the unique work the way the app does. It marks the work's constraints and
 * initial delay as met so the synchronous executor runs it, and polls until the stored results
 * appear. The two cases differ only in whether HOME was marked as served before the run.
 */
package com.ixmetor.app.components

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import app.api.AppSection
import app.data.StoryRepo
import app.iap.ViewModelRegistry
import app.settings.BackgroundRefreshScheduler
import com.ixmetor.app.data.AppDatabase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The periodic refresh as WorkManager runs it in a process with no activity (MainApplication's registry). */
@RunWith(RobolectricTestRunner::class)
class BackgroundRefreshWorkerTest {
    private val app = ApplicationProvider.getApplicationContext<Context>()
    /**
     * The settings come from ViewModelRegistry rather than being built here, so the worker and the
     * test read and write the same object; the !! fails every test in the class if the registry
     * holds no settings.
     */
    private val settings = ViewModelRegistry.settings!!
    private val stories = StoryRepo(AppDatabase.getDatabase(app).storyDao(), settings)

    @Before
    fun emptyStores(): Unit = runBlocking { // the database and settings outlive each test's application
        // Both stores must start empty: the first test depends on no last service time being
        // stored, and the second counts exactly five stories.
        stories.clearAll()
        settings.clearAll()
    }

    /** Schedules the refresh as MainActivity does, lets it run, and waits until [done]. */
    private fun runRefreshUntil(done: suspend () -> Boolean) = runBlocking {
        // The test WorkManager is re-initialized on each call, so every test gets a fresh instance
        // whose SynchronousExecutor runs the worker as soon as it is released.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        object : BackgroundRefreshScheduler {}.scheduleBackgroundRefresh(app)
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("BackgroundRefresh").get().single()
        // Without both calls the driver leaves the enqueued work waiting on its constraints and
        // initial delay, so done would never hold.
        WorkManagerTestInitHelper.getTestDriver(app)!!.run { setAllConstraintsMet(work.id); setInitialDelayMet(work.id) }
        val until = System.currentTimeMillis() + 20_000
        // Polls every 50 ms for up to 20 s, idling the main looper so work posted there can run; a
        // timeout does not fail here, so the asserts that follow report it.
        while (!done() && System.currentTimeMillis() < until) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
    }

    @Test
    fun homeNeverServedRefreshesArticlesAndCheats() = runBlocking {
        // A last service time later than epoch zero for both HOME and CHEAT shows that the worker
        // served each of them.
        runRefreshUntil { listOf(AppSection.HOME, AppSection.CHEAT).all { settings.lastServiceTime(it).first() > Instant.fromEpochMilliseconds(0) } }
        assertTrue(stories.getCheats().isNotEmpty())
        assertTrue(stories.countStoriesInSection() > 5) // the feeds' and home's stories beside the cheats
    }

    @Test
    fun homeServedWithinItsIntervalRefreshesCheatsOnly() = runBlocking {
        // HOME is marked as served just now, so the worker should skip it; five stories in all
        // then means that only the cheats were stored.
        settings.setLastServiceTime(AppSection.HOME)
        runRefreshUntil { stories.getCheats().size == 5 }
        assertEquals(5, stories.countStoriesInSection())
    }
}
