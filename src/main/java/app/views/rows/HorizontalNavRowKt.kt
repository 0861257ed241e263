/*
 * Shows a horizontally scrolling row of feed tabs in a Material surface, with the selection and
 * feed list read from the view model held by HorizontalNav. Tapping a tab records analytics,
 * updates the view model's selection and navigates to the route for that feed. Each change in the
 * collected selection restarts an effect that animates the scroll so the selected tab moves toward
 * the middle of the screen. The scroll target comes from nearestItemIndex, which treats all tabs
 * as equally wide.
 */
package app.views.rows

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.ScrollState
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import app.analytics.Analytics
import app.navigation.Feed
import app.navigation.FeedType
import app.navigation.Screen
import app.ui.theme.Typography
import com.ixmetor.app.viewmodels.HorizontalNavViewModel
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

@Composable
fun HorizontalNavRow(horizontalNav: HorizontalNav, navController: NavController) {
    val viewModel = horizontalNav.horizontalNavViewModel
    // Collected as state, so a new selection recomposes the row and restarts the scroll effect
    // keyed on it.
    val selectedItem = viewModel.selectedFlow.collectAsState()

    val scrollState = rememberScrollState()
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    val density = context.resources.displayMetrics.density
    // Screen width in pixels, the same unit as the ScrollState values it is later compared with.
    val screenWidth = LocalConfiguration.current.screenWidthDp * density

    // Scroll the selected item towards the middle of the screen whenever the selection changes
    LaunchedEffect(selectedItem.value) {
        // A selection that is not in selectedFeeds gives -1 and skips the scroll, so
        // nearestItemIndex never runs with an empty list.
        viewModel.selectedFeeds.indexOf(selectedItem.value).takeIf { it >= 0 }?.let { pos ->
            coroutineScope.launch {
                scrollState.animateScrollTo(
                    nearestItemIndex(
                        screenWidth,
                        scrollState,
                        16,
                        viewModel,
                        pos
                    )
                )
            }
        }
    }

    Surface(color = MaterialTheme.colors.background) {
        Row(
            modifier = Modifier
                .horizontalScroll(scrollState)
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The order of selectedFeeds sets both the tab order and the index used for the scroll
            // target.
            for (feed in viewModel.selectedFeeds) {
                val isSelected = selectedItem.value == feed
                Box(
                    modifier = Modifier
                        .height(IntrinsicSize.Max)
                        .height(48.dp)
                        .clickable {
                            // The interaction is tracked before setSelected, so selectedItem.value
                            // here is still the previous feed.
                            Analytics.trackTopNavInteraction(selectedItem.value, feed)
                            Analytics.trackFeedViewed(feed)
                            viewModel.setSelected(feed)
                            // HOME and CHEAT feeds get fixed route strings, and every other feed
                            // gets a slug-based route.
                            val route = routeFor(feed)
                            navController.navigate(route)
                        },
                    contentAlignment = Alignment.BottomCenter
                ) {
                    Column(
                        modifier = Modifier.height(48.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = feed.name.uppercase(),
                            color = if (isSelected) MaterialTheme.colors.primary else MaterialTheme.colors.onSurface,
                            style = Typography.lead
                        )
                    }
                    // Underline for the selected item
                    if (isSelected) {
                        // The bar sits at the bottom of the Box through BottomCenter and takes its
                        // colour from the background, since the Divider's own colour is
                        // transparent.
                        Divider(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(3.dp)
                                .background(MaterialTheme.colors.primary),
                            color = Color.Transparent
                        )
                    }
                }
            }
        }
    }

}

// Scroll offset that roughly centers the item at selectedItemIndex, assuming equally wide items
private fun nearestItemIndex(
    screenWidth: Float,
    scrollState: ScrollState,
    padding: Int,
    horizontalNavViewModel: HorizontalNavViewModel,
    selectedItemIndex: Int
): Int {
    // Full content width is the viewport plus the maximum scroll offset.
    val contentWidth = scrollState.maxValue + screenWidth
    val screenCenter =
        (contentWidth - padding) / horizontalNavViewModel.selectedFeeds.size
    // The slot centre minus half the screen is clamped and rounded. For example, with contentWidth
    // 2000, screenWidth 1080 and five feeds, the slot is 396.8. Index 3 then gives 198.4 + 1190.4
    // - 540 = 848.8, which rounds to 849. Index 0 gives a negative value, which is clamped to 0.
    return (((screenCenter * 0.5) + selectedItemIndex * screenCenter).toFloat() - screenWidth / 2)
        .coerceIn(0f..contentWidth)
        .roundToInt()
}

/**
 * Resolves the feed type through FeedType.fromFeed and maps it to a navigation route.
 */
private fun routeFor(feed: Feed): String =
    when (FeedType.fromFeed(feed)) {
        FeedType.HOME -> "HOME"
        FeedType.CHEAT -> "CHEAT"
        else -> Screen.feedRoute(feed.slug)
    }
