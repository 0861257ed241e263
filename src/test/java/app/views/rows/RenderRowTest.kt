/*
 * Renders RenderRow for sample rows inside a NavHost. The tests check the text each kind of row
 * draws, the format of a publication date, and navigation from an account item with a submenu.
 * show launches a bare ComponentActivity, composes the rows on the ROWS start route and returns
 * the controller, so a test can read where a click navigated.
 */
package app.views.rows

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.iap.AccountMenuSection
import app.navigation.Screen
import kotlinx.datetime.Instant
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RenderRowTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /** Draws the rows through RenderRow in a NavHost that knows the routes the rows open. */
    private fun show(rows: List<Row>): NavHostController {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // ActivityScenario needs the activity registered in the shadow package manager before it
        // launches.
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        // The controller can only be created inside composition, so it is assigned there and
        // returned only after waitForIdle.
        lateinit var nav: NavHostController
        ActivityScenario.launch(ComponentActivity::class.java).onActivity { activity ->
            activity.setContent {
                nav = rememberNavController()
                NavHost(nav, startDestination = "ROWS") {
                    composable("ROWS") { Column { rows.forEach { RenderRow(it, Screen.ACCOUNT, nav) } } }
                    // The submenu route is declared with an empty body, so navigating from an
                    // account item has a destination whose subMenu argument the third test reads.
                    composable("${Screen.ACCOUNTSUBMENU.name}/{subMenu}") {}
                }
            }
        }
        compose.waitForIdle()
        return nav
    }

    @Test
    fun drawsEachKindOfRow() {
        show(listOf(
            AccountSection("Account"),
            AccountItem("Help", "mailto:help@news.example", "link", true),
            AccountItem("Member perks", "https://news.example/perks", "link", true, membershipStatus = "member"),
            AccountVersion("Version 5.0.5"),
            CheatHeader(0, "politics", Instant.fromEpochMilliseconds(0)),
            ArticleHeadline("A headline"),
            ArticleByline("By A. Writer"),
            LoadingMoreRow("Could not load the story", showSpinner = false),
        ))
        // Section titles show upper-cased ("Account" becomes "ACCOUNT"). A CheatHeader shows its
        // index plus one and its rubric upper-cased, so index 0 with "politics" becomes "1.
        // POLITICS".
        listOf("ACCOUNT", "Help", "Version 5.0.5", "1. POLITICS", "A headline", "By A. Writer", "Could not load the story")
            .forEach { compose.onNodeWithText(it).assertExists() }
        // Members' items are not drawn for a reader who is not a member.
        compose.onNodeWithText("Member perks").assertDoesNotExist()
    }

    @Test
    fun pubDateShowsATwelveHourClockAndAHeaderWithoutRubricOnlyItsNumber() {
        show(listOf(
            // 19:05 UTC is 3:05 PM in New York.
            ArticleVerticalPubDate(null, Instant.parse("2024-10-28T19:05:00Z")),
            CheatHeader(1, null, Instant.fromEpochMilliseconds(0)),
        ))
        // Index 1 with a null rubric leaves only "2. ". The date reads month.day.year with a
        // 12-hour clock and AM/PM.
        listOf("10.28.24 03:05 PM", "2. ").forEach { compose.onNodeWithText(it).assertExists() }
    }

    @Test
    fun accountItemWithSubmenuOpensItsPage() {
        val subMenu = AccountMenuSection("Alerts", listOf(AccountItem("Breaking news", "breaking", "link", false)))
        val nav = show(listOf(AccountItem("Notifications", "alerts", "link", true, subMenu)))
        compose.onNodeWithText("Notifications").performClick()
        compose.waitForIdle()
        // The subMenu argument is the item's link value, "alerts", not the submenu's title
        // "Alerts".
        assertEquals("alerts", nav.currentBackStackEntry?.arguments?.getString("subMenu"))
    }
}
