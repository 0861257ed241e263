/*
 * Runs MainActivity from the application's own start with its injected singletons and drives it
 * only through the compose semantics tree, web view clients and JavaScript bridges. Each test
 * instance owns a BroadcastFrameClock and a Recomposer on the main dispatcher, installed through
 * WindowRecomposerPolicy.withFactory so the activity's compose views use them. settle moves the
 * screen on by exactly one step. tap, await and awaitThat poll the semantics nodes around settle,
 * and started wraps every test after the first in the same launch and onboarding steps.
 */
package com.ixmetor.app

import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.compose.runtime.BroadcastFrameClock
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.platform.WindowRecomposerPolicy
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.navigation.NavHostController
import androidx.test.core.app.ActivityScenario
import app.navigation.FeedType
import app.piano.CustomEventBridge
import app.settings.AccessStatus
import app.settings.Piano
import app.ui.components.JsBridge
import app.ui.components.ViewState
import com.google.firebase.messaging.RemoteMessage
import com.velsarix.android.PNNotificationOpenedReceiver
import com.velsarix.android.services.PNFirebaseMessagingService
import di.SingletonCImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/**
 * The activity composes as on a device, on the main thread: no compose test rule, whose recomposer
 * resumes the activity's effects on other threads, nor the platform's, whose frames and state
 * changes were bound to the first test's main looper; this one gets a frame at each step. The
 * screen is read from its semantics.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MainActivityTest {
    /**
     * Frames arrive only when settle calls sendFrame, so nothing recomposes between steps on its
     * own.
     */
    private val frames = BroadcastFrameClock()
    /**
     * The main dispatcher plus the frame clock: the recomposer's work runs on the test's main
     * looper and waits for each sent frame.
     */
    private val scope = CoroutineScope(Dispatchers.Main + frames)
    /**
     * JUnit creates a new instance for each test, so every test gets its own clock, scope and
     * recomposer.
     */
    private val recomposer = Recomposer(scope.coroutineContext)

    @OptIn(InternalComposeUiApi::class)
    @Test
    fun startsThroughTheApplicationWithItsSingletonsOpensAStoryAndSwitchesTabs() = WindowRecomposerPolicy.withFactory({ recomposer }) {
        // The recompose loop is launched before the activity starts, so its compose view finds a
        // running recomposer; without it no composition would be applied.
        scope.launch { recomposer.runRecomposeAndApplyChanges() }
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            lateinit var activity: MainActivity
            scenario.onActivity {
                activity = it
                // Identity check: the activity's injected storyRepo must be the very instance the
                // singleton component provides.
                val singletonC = (it.application as MainApplication).generatedComponent() as SingletonCImpl
                assertSame(singletonC.storyRepoProvider.get(), it.storyRepo)
            }
            await(activity, "Cheat Sheet")
            // Onboarding shows the pages that earlier runs have not yet dismissed.
            while (tap(activity, "Not now")) {
                val page = texts(activity)
                repeat(100) { if (texts(activity) == page) settle(activity) }
            }
            // A Home story opens in the article route (position given, no fallback URL).
            await(activity, "Film festival announces its lineup")
            tap(activity, "Film festival announces its lineup")
            await(activity, "More stories")
            // slug and source are compared as one pair, so a failure shows both values.
            val article = nav(activity).currentBackStackEntry!!.arguments!!
            assertEquals("entertainment/festival-lineup" to "HOME", article.getString("slug") to article.getString("source"))
            tap(activity, "Account")
            await(activity, "Newsletters")
        }
        // Cancelling the scope ends the recomposer's loop, so it does not outlive the test.
        scope.cancel()
    }

    @Test
    fun topBarFollowsTheToolbarOffsetOfTheHomeList() = started { activity ->
        await(activity, "Film festival announces its lineup")
        // The logo's y position in the root, found by its content description.
        fun logoTop() = nodes(activity).first { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("Evening Courier Logo") }.positionInRoot.y
        val top = logoTop()
        // A list laid out again as Home settles drops its scroll, which is then asked again.
        repeat(5) {
            // Scrolls only while the offset is still 0, by 30 px down through the list's ScrollBy
            // action, with ten settles after each scroll and at most five tries.
            if (activity.homeViewModelOf.toolbarOffset.value == 0f) {
                nodes(activity).first { SemanticsProperties.VerticalScrollAxisRange in it.config }.config[SemanticsActions.ScrollBy].action!!.invoke(0f, 30f)
                repeat(10) { settle(activity) }
            }
        }
        // Scrolled into its first row, the list gives the bar that much more room to show.
        val offset = activity.homeViewModelOf.toolbarOffset.value
        assertTrue(offset > 0f)
        // Worked example: with the logo at y 40 before and an offset of 30, it must now sit at 70,
        // within 1 px.
        assertEquals(top + offset, logoTop(), 1f)
    }

    @Test
    fun anArticleOpensUnderThePaywallForAReaderWhoIsNotAMember() = started { activity ->
        open(activity, "Harbor bridge reopens after two years of repairs")
        // Up to 50 settles for the paywall's web view to appear; the !! on the next line fails the
        // test if it never does.
        repeat(50) { if (paywall(activity) == null) settle(activity) }
        val web = paywall(activity)!!
        assertTrue(shadowOf(web).lastLoadedUrl.contains("/templates/OTPAYWALL1?"))

        // The template reports its height, and the paywall takes it.
        (shadowOf(web).getJavascriptInterface("TDBAndroid") as JsBridge).setHeight("600")
        settle(activity)
        // The reported height is in dp and is scaled by the screen density; at density 2, 600
        // becomes 1200 px.
        assertEquals((600 * activity.resources.displayMetrics.density).toInt(), web.measuredHeight)
        (shadowOf(web).getJavascriptInterface("PianoAndroid") as CustomEventBridge).customEvent("""{"eventName":"close"}""")
        // A close event through the template's event bridge must remove the paywall; settles
        // continue while it still shows, up to 50.
        repeat(50) { if (paywall(activity) != null) settle(activity) }
        assertNull(paywall(activity))

        // A member opens stories with no paywall.
        AccessStatus.updateStatus(AccessStatus.MEMBER, AccessStatus.UNDETERMINED)
        // Back leaves the paywalled article first, so the next story is opened from Home.
        activity.onBackPressedDispatcher.onBackPressed()
        open(activity, "Film festival announces its lineup")
        await(activity, "More stories")
        // Both the shared paywall state and the view tree are checked, so neither may show a
        // paywall for a member.
        assertEquals(ViewState.Hidden, Piano.paywallState.value)
        assertNull(paywall(activity))
        // AccessStatus is changed through a static call, so it is set back here instead of being
        // left for a later test.
        AccessStatus.updateStatus(AccessStatus.UNDETERMINED, AccessStatus.UNDETERMINED)
    }

    @Test
    fun theEasterEggSwitchStoresStageClearsTheStoresAndFinishesTheActivity() = started { activity ->
        await(activity, "Film festival announces its lineup")
        // No menu row of the config links the route, so it opens as the start command's route step opens it.
        nav(activity).navigate("EASTEREGG")
        await(activity, "Stage")
        // The first toggleable node is the Stage switch; tapNode clicks it through its clickable
        // ancestor.
        tapNode(activity, nodes(activity).first { SemanticsProperties.ToggleableState in it.config })
        awaitThat(activity, "the activity finishes") { activity.isFinishing }
        runBlocking {
            // Beyond the activity finishing, the stored stage flag, the Home refresh time reset to
            // epoch 0 and the cleared story are each checked.
            assertTrue(activity.settings.stageEnvironmentFlow().first())
            assertEquals(Instant.fromEpochMilliseconds(0), activity.settings.lastRefreshed(FeedType.HOME).first())
            assertNull(activity.storyRepo.getStory("entertainment/festival-lineup"))
        }
    }

    @Test
    fun webRoutesLoadTheirPageAndTheHtmlPagesLinksOpenAFeedTheBrowserOrAnEmail() = started { activity ->
        // An account row's link opens WEBVIEW/{url}.
        tap(activity, "Account")
        await(activity, "Newsletters")
        tap(activity, "Newsletters")
        // The web route loads the row's URL directly, so the check looks for any web view on
        // screen whose last loaded URL is that address.
        awaitThat(activity, "the newsletters page") { webViews(activity).any { shadowOf(it).lastLoadedUrl == "https://www.news.example/newsletters/" } }
        nav(activity).navigate("HTMLVIEW/verticalsA")
        // The HTML route loads its page from data with a base URL, so the page is found by its
        // data. It is a lambda so the lookup runs again after each settle.
        val sections = { webViews(activity).firstOrNull { shadowOf(it).lastLoadDataWithBaseURL?.data?.contains("<h1>Sections</h1>") == true } }
        awaitThat(activity, "the config's sections page") { sections() != null }
        val page = sections()!!
        val client = shadowOf(page).webViewClient
        client.shouldOverrideUrlLoading(page, request("native://news"))
        assertEquals("news", nav(activity).currentBackStackEntry?.arguments?.getString("slug"))
        client.shouldOverrideUrlLoading(page, request("external://www.example.com/a"))
        assertEquals("HTMLVIEW/{host}", nav(activity).currentDestination?.route)
        val browser = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://www.example.com/a", browser.action to browser.dataString)
        // mailto: starts a SENDTO intent carrying the same URI.
        client.shouldOverrideUrlLoading(page, request("mailto:help@news.example"))
        val email = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO to "mailto:help@news.example", email.action to email.dataString)
    }

    @Test
    fun aSectionsPageLinkToAFeedOrTheBrowserIsNotLoadedInThePage() = started { activity ->
        nav(activity).navigate("HTMLVIEW/verticalsA")
        val sections = { webViews(activity).firstOrNull { shadowOf(it).lastLoadDataWithBaseURL?.data?.contains("<h1>Sections</h1>") == true } }
        awaitThat(activity, "the config's sections page") { sections() != null }
        val page = sections()!!
        // The URL loaded before the two taps, compared with the one loaded after them.
        val loaded = shadowOf(page).lastLoadedUrl
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, request("native://news"))
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, request("external://external.example.com/a"))
        // Only the scheme is swapped for the browser, and the page loads neither link itself.
        val browser = shadowOf(activity.application).nextStartedActivity
        assertEquals("https://external.example.com/a" to loaded, browser.dataString to shadowOf(page).lastLoadedUrl)
    }

    @Test
    fun aPushNotificationTapOpensItsStoryThroughTheActivitysListenerAndTheFooterSharesIt() = started { activity ->
        val landing = "https://www.news.example/news/harbor-bridge-reopens/"
        // A push in the messaging SDK's pn_notification and pn_data shape, given straight to its
        // service.
        Robolectric.buildService(PNFirebaseMessagingService::class.java).create().get().onMessageReceived(RemoteMessage.Builder("stub@fcm").setData(mapOf(
            "pn_notification" to """{"title":"Harbor bridge reopens"}""",
            "pn_data" to """{"notification_id":77,"landing_url":"$landing"}""",
        )).build())
        shadowOf(activity.getSystemService(NotificationManager::class.java)).allNotifications.single().contentIntent.send()
        // The tap starts the SDK's trampoline, which hands the landing URL to the listener the activity registered.
        Robolectric.buildActivity(PNNotificationOpenedReceiver::class.java, shadowOf(activity.application).nextStartedActivity).create()
        await(activity, "More stories")
        // arrived waits until only one navigation entry is visible, so the next await reads the
        // article and not the page behind it.
        arrived(activity)
        await(activity, "Harbor bridge reopens after two years of repairs")
        assertEquals("news/harbor-bridge-reopens", nav(activity).currentBackStackEntry?.arguments?.getString("slug"))
        // A 100 000 px scroll goes past the end of the article, so its footer is composed.
        nodes(activity).first { SemanticsActions.ScrollBy in it.config }.config[SemanticsActions.ScrollBy].action!!.invoke(0f, 100_000f)
        val share = { nodes(activity).firstOrNull { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("Share article") == true } }
        awaitThat(activity, "the article's footer") { share() != null }
        tapNode(activity, share()!!)
        // The shared URL keeps the landing URL's path but has a different host.
        assertEquals("https://www.news-site.example/news/harbor-bridge-reopens/", shared(activity))
    }

    @Test
    fun thePurchaseScreensRestoreAsksBillingForPurchasesAndCloses() = started { activity ->
        tap(activity, "Join")
        await(activity, "Restore purchases")
        // Counts the purchase-query log lines before the tap, so only a new query passes the wait
        // below.
        val asked = ShadowLog.getLogsForTag("IAP").count { "queryExistingPurchases" in it.msg }
        tap(activity, "Restore purchases")
        awaitThat(activity, "a purchase query") { ShadowLog.getLogsForTag("IAP").count { "queryExistingPurchases" in it.msg } > asked }
        // After the restore the purchase screen has closed back to HOME.
        assertEquals("HOME", nav(activity).currentDestination?.route)
    }

    @Test
    fun aCheatSheetCardOpensItsCheatRouteWhoseShareSendsTheStoryUrl() = started { activity ->
        tap(activity, "Cheat Sheet")
        // Waits for the tab transition to end, so the tap below reaches the card on the Cheat
        // Sheet page.
        arrived(activity)
        tap(activity, "Council passes a budget with more money for parks")
        await(activity, "Read it at CITY LEDGER >")
        assertEquals("CHEATVIEW/{index}" to "1", nav(activity).currentDestination?.route to nav(activity).currentBackStackEntry?.arguments?.getString("index"))
        // dropWhile skips every node up to the "Read it at" line, so the share node clicked is the
        // first one after it.
        tapNode(activity, nodes(activity).dropWhile { !shows(it, "Read it at CITY LEDGER >") }.first { shows(it, "share") })
        assertEquals("https://www.news-site.example/news/council-passes-budget/", shared(activity))
    }

    /** Starts MainActivity as the first test does, passes the onboarding pages still to show, then runs [steps]. */
    @OptIn(InternalComposeUiApi::class)
    private fun started(steps: (MainActivity) -> Unit) = WindowRecomposerPolicy.withFactory({ recomposer }) {
        // Launched before the activity starts, as in the first test, so the activity's compose
        // view finds a running recomposer.
        scope.launch { recomposer.runRecomposeAndApplyChanges() }
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            lateinit var activity: MainActivity
            scenario.onActivity { activity = it }
            await(activity, "Cheat Sheet")
            // Forty rounds, each tapping "Not now" if it shows and settling otherwise; unlike the
            // first test, it does not wait for the page to change between taps.
            repeat(40) { if (!tap(activity, "Not now")) settle(activity) }
            steps(activity)
        }
        scope.cancel()
    }

    /** The activity's own navigation controller (private: the test reads it as the start command does). */
    private fun nav(activity: MainActivity) =
        MainActivity::class.java.getDeclaredField("navController").apply { isAccessible = true }.get(activity) as NavHostController

    /**
     * Every WebView in the window, nested ones included, collected depth-first in child order.
     */
    private fun webViews(activity: MainActivity): List<WebView> {
        fun find(view: View): List<WebView> = if (view is WebView) listOf(view)
            else (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { find(group.getChildAt(it)) } }.orEmpty()
        return find(activity.window.decorView)
    }

    /** Opens a Home story, once the onboarding pages that show are passed. */
    private fun open(activity: MainActivity, story: String) {
        // Up to 100 rounds: pass an onboarding page if one shows, otherwise tap the story and
        // return, otherwise settle. The error thrown after that lists the texts on screen.
        repeat(100) {
            if (tap(activity, "Not now")) {
                val page = texts(activity)
                repeat(100) { if (texts(activity) == page) settle(activity) }
            } else if (tap(activity, story)) return
            settle(activity)
        }
        throw AssertionError("\"$story\" never showed: " + texts(activity))
    }

    /** The paywall's web view (the one with the template's height bridge), if it shows. */
    private fun paywall(activity: MainActivity) = webViews(activity).firstOrNull { shadowOf(it).getJavascriptInterface("TDBAndroid") != null }

    /** A link tap on a web page, as its client gets it. */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        // Not a redirect and with a gesture, unlike the redirect AuthenticationViewTest builds.
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /** The URL that the latest share sheet started offers. */
    private fun shared(activity: MainActivity) =
        generateSequence { shadowOf(activity.application).nextStartedActivity }.last { it.action == Intent.ACTION_CHOOSER }
            .getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)?.getStringExtra(Intent.EXTRA_TEXT)

    /** Clicks the node through its clickable ancestor. */
    private fun tapNode(activity: MainActivity, shown: SemanticsNode) {
        var node = shown
        // Walks up to the nearest node with OnClick; parent!! throws when no ancestor is
        // clickable, whereas tap returns false.
        while (node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent!!
        node.config[SemanticsActions.OnClick].action!!.invoke()
        settle(activity)
    }

    /** Waits until the navigation's transition has ended: the current destination alone is composed. */
    private fun arrived(activity: MainActivity) = awaitThat(activity, "the transition's end") { nav(activity).visibleEntries.value.size == 1 }

    private fun awaitThat(activity: MainActivity, what: String, done: () -> Boolean) {
        // Checks before each settle, at most 100 times; each settle idles 100 ms of looper time
        // and sleeps 50 ms.
        repeat(100) {
            if (done()) return
            settle(activity)
        }
        throw AssertionError("$what never came: " + texts(activity))
    }

    /**
     * Finds the compose view, which implements ViewRootForTest, depth-first like webViews.
     */
    private fun root(view: View): ViewRootForTest? = view as? ViewRootForTest
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { root(group.getChildAt(it)) } }

    /**
     * Nodes are read unmerged, so a text sits on its own node and a click has to climb to a
     * clickable parent; an empty list means no compose root was found.
     */
    private fun nodes(activity: MainActivity) =
        root(activity.window.decorView)?.semanticsOwner?.getAllSemanticsNodes(mergingEnabled = false).orEmpty()

    /**
     * All texts on screen, flattened; used to see whether a page changed and in failure messages.
     */
    private fun texts(activity: MainActivity) =
        nodes(activity).mapNotNull { it.config.getOrNull(SemanticsProperties.Text) }.flatten().map { it.text }

    /**
     * Matches a whole text value exactly, not a substring.
     */
    private fun shows(node: SemanticsNode, text: String) =
        node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true

    /** Clicks the first node showing text (its clickable ancestor); false when none shows. */
    private fun tap(activity: MainActivity, text: String): Boolean {
        var node = nodes(activity).firstOrNull { shows(it, text) } ?: return false
        // Returns false, instead of throwing as tapNode does, when no ancestor is clickable.
        while (node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent ?: return false
        node.config[SemanticsActions.OnClick].action!!.invoke()
        settle(activity)
        return true
    }

    private fun await(activity: MainActivity, text: String) {
        // Same bounded loop as awaitThat, for a node showing exactly this text.
        repeat(100) {
            if (nodes(activity).any { shows(it, text) }) return
            settle(activity)
        }
        throw AssertionError("\"$text\" never showed: " + texts(activity))
    }

    /**
     * Lets time pass: state changes are sent, a frame composes, and the compose view lays itself
     * out (Robolectric draws nothing).
     */
    @OptIn(ExperimentalComposeUiApi::class)
    private fun settle(activity: MainActivity) {
        // Pending snapshot writes are published first, so the frame sent next recomposes with
        // them.
        Snapshot.sendApplyNotifications()
        frames.sendFrame(System.nanoTime())
        // Runs the main looper's tasks that fall due within 100 ms of its clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Nothing draws here, so measure and layout are run by hand, and positions read from
        // semantics reflect this frame.
        root(activity.window.decorView)?.measureAndLayoutForTest()
        // The real 50 ms sleep gives work on other threads time to post back before the next
        // check.
        Thread.sleep(50)
    }
}
