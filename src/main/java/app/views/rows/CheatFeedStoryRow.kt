/*
 * Renders one feed entry as a fixed-height tappable card. The card shows a numbered rubric, a
 * short headline and a dek on the left, with a selection marker on the right. A tap logs an
 * analytics event with the one-based position and then navigates to the view route keyed by the
 * story's zero-based order. The marker is driven by the story's selectedIndex flow. The row
 * composable handles input and layout and delegates the text stack to the column composable.
 */
package app.views.rows

import app.analytics.Analytics
import app.data.dek
import app.data.rubric
import app.data.shortHeadline
import app.navigation.Screen
import app.ui.components.SelectionIndicator
import app.ui.theme.Typography
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import java.util.Locale

@Composable
fun CheatFeedStoryRow(cheatFeedStory: CheatFeedStory, navController: NavController) {
    // Holds 0 until the flow emits, so a story whose order is 0 shows as selected at first.
    val selectedIndex by cheatFeedStory.selectedIndex.collectAsState(0)
    Box(
        Modifier
            .clickable {
                val cheat = cheatFeedStory.cheat
                // Converts the zero-based order to a one-based position for analytics. For
                // example, order 4 reports 5, and a null order reports 1.
                val index = cheat.cheatOrder?.plus(1) ?: 1
                Analytics.trackCheatFeedTap(cheat.slug, index)
                // The route takes the zero-based order, and a null order falls back to 0. So a
                // story without an order opens the same route as the first story.
                navController.navigate(Screen.cheatViewRoute(cheat.cheatOrder ?: 0))
            }
            .height(150.dp)
            .fillMaxWidth()
    ) {
        Card(
            Modifier
                .padding(horizontal = 10.dp)
                .padding(vertical = 5.dp)
                .fillMaxSize(),
            elevation = if (isSystemInDarkTheme()) 0.dp else 10.dp
        ) {
            Box(Modifier.padding(horizontal = 16.dp), contentAlignment = Alignment.CenterStart) {
                CheatFeedStoryColumn(cheatFeedStory)
            }
            // Marks the story that is currently selected in the feed
            Box(contentAlignment = Alignment.CenterEnd) {
                // The marker is on only when the feed's selected index equals this story's order.
                SelectionIndicator(selectedIndex == cheatFeedStory.cheat.cheatOrder)
            }
        }
    }
}

@Composable
fun CheatFeedStoryColumn(cheatFeedStory: CheatFeedStory) {
    val cheat = cheatFeedStory.cheat
    Column(Modifier.fillMaxWidth()) {
        // Builds a label such as "3. POLITICS" for order 2. A missing rubric leaves just "3. ",
        // and Locale.ROOT keeps the uppercasing the same on every device locale.
        Text(
            text = "${cheat.cheatOrder?.plus(1) ?: 1}. ${cheat.rubric()?.uppercase(Locale.ROOT) ?: ""}",
            color = MaterialTheme.colors.primary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = Typography.sectionHeader()
        )
        Text(
            text = cheat.shortHeadline(),
            modifier = Modifier.padding(top = 8.dp),
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = Typography.cheatHeadline()
        )
        // A null dek renders as empty text, but the 8dp top gap stays.
        Text(
            text = cheat.dek() ?: "",
            modifier = Modifier.padding(top = 8.dp),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = Typography.cheatDek()
        )
    }
}
