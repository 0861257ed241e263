package app.views

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.snapshotFlow
import app.navigation.Screen
import app.ui.components.Status
import app.ui.components.ViewStateHandler
import app.views.rows.RenderRow
import com.ixmetor.app.viewmodels.FeedViewModel
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import androidx.navigation.NavHostController
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

@Composable
fun FeedView(feedViewModel: FeedViewModel, navController: NavHostController) {
    // Until the status flow emits, the view is treated as busy.
    val status = feedViewModel.status.collectAsState(initial = Status.Busy).value
    val loadFeed = { feedViewModel.overrideViewStateToReady() }
    val refreshFeed = { feedViewModel.refreshContent(true) }
    // The list content is passed as a lambda, so the list composes only when ViewStateHandler
    // invokes it.
    ViewStateHandler(status, { FeedViewList(feedViewModel, navController) }, refreshFeed, loadFeed)
}

@Composable
private fun FeedViewList(feedViewModel: FeedViewModel, navController: NavHostController) {
    val isRefreshing = feedViewModel.isRefreshing.collectAsState()

    val listState = rememberLazyListState()
    feedViewModel.onListScrolled(listState)

    // The swipe indicator is driven by the view model's isRefreshing value, which is collected
    // above and recomposes this function when it changes.
    val feedState = rememberSwipeRefreshState(isRefreshing.value)

    SwipeRefresh(feedState, { feedViewModel.refreshContent(true) }) {
        LazyColumn(state = listState) {
            val rows = feedViewModel.rows
            // Rows of the same class share a content type, which lets Compose reuse their layouts;
            // a class with no simple name falls back to "any".
            val keyProvider: (Int) -> String = { i -> rows[i]::class.simpleName ?: "any" }
            // The key argument is null, so items are keyed by position.
            items(rows.size, null, keyProvider) { pos ->
                // An extra row is shown before the row at position 1 when the view model has one
                if (pos == 1) {
                    val emptyRow = feedViewModel.promoRow
                    if (emptyRow != null) {
                        // Position 1 is recorded in the view model whenever the promo row is
                        // composed.
                        feedViewModel.visibleIndices.add(pos)
                        RenderRow(emptyRow, Screen.FEED, navController)
                    }
                }
                RenderRow(rows[pos], Screen.FEED, navController)
            }
       }
    }
    LaunchedEffect(listState) {
        // Grab the list state in a snapshot then monitor if we're at the end of it
        snapshotFlow { listState.layoutInfo.visibleItemsInfo }.map {
            // With 10 items, this is true once index 9 is visible. With an empty list, null is
            // compared with -1, so it is false.
            it.lastOrNull()?.index == listState.layoutInfo.totalItemsCount - 1
        // Then only emit values when we're at a boundary that changes the value
        }.distinctUntilChanged().filter { it }.collect {
            // This runs once per transition into the end of the list, not on every scroll frame
            // there.
            feedViewModel.getMoreContent()
        }
    }
}
