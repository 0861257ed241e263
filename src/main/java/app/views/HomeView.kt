/*
 * Shows the home screen: it asks the view model to refresh on entry, then ViewStateHandler picks
 * what to show from the view-state flow. The row list sends pull-to-refresh back to the same view
 * model and hands it the list's scroll state.
 */
package app.views

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.NavController
import app.navigation.Screen
import app.ui.components.Status
import app.ui.components.ViewStateHandler
import app.views.rows.RenderRow
import com.ixmetor.app.viewmodels.HomeViewModel
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState

@Composable
fun HomeView(homeViewModel: HomeViewModel, navController: NavController) {
    // A constant null key makes this run once when HomeView enters composition, not on
    // recomposition.
    LaunchedEffect(null) {
        homeViewModel.refreshContent()
        // A null pending value counts as 0, so the first launch stores 1.
        homeViewModel.getPendingState().value = (homeViewModel.getPendingState().value ?: 0) + 1
    }

    // Until the flow emits, the screen is treated as Busy.
    val status: Status by homeViewModel.getViewState().collectAsState(initial = Status.Busy)

    ViewStateHandler(
        viewState = status,
        refresh = { homeViewModel.refreshContent(true) },
        override = { homeViewModel.overrideViewStateToReady() },
        content = {
            HomeViewList(homeViewModel, navController)
        }
    )
}

@Composable
private fun HomeViewList(homeViewModel: HomeViewModel, navController: NavController) {
    val refreshing by homeViewModel.getRefreshing().collectAsState()

    // the view model keeps a handle on the list's scroll state
    val lazyListState = rememberLazyListState().also { homeViewModel.set(it) }

    SwipeRefresh(
        state = rememberSwipeRefreshState(refreshing),
        onRefresh = { homeViewModel.refreshContent(true) }
    ) {
        LazyColumn(state = lazyListState) {
            // Rows share a content type per class name; classes without a simple name fall under
            // "any".
            items(
                homeViewModel.getRows(),
                contentType = { anyRow -> anyRow::class.simpleName ?: "any" }
            ) { row ->
                RenderRow(row, Screen.HOME, navController)
            }
        }
    }
}
