/*
 * Shows an article's rows in a lazy list inside a view-state wrapper, with a scroll-progress
 * overlay and back handling. The list state comes from rememberForeverLazyListState, which
 * restores the position from a process-wide map keyed by the article URL and writes it back when
 * the list leaves composition. Each time the list scrolls away from its first item, the model
 * receives the total item count.
 */
package app.views

import androidx.navigation.NavHostController
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshotFlow
import androidx.activity.compose.BackHandler
import app.navigation.Screen
import app.navigation.navigateBack
import app.ui.components.Status
import app.ui.components.ViewStateHandler
import app.ui.components.ProgressView
import app.views.rows.RenderRow
import com.ixmetor.app.viewmodels.ArticleViewModel
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

/**
 * Shared by every composition for the life of the process; entries are overwritten per key and
 * never removed here.
 */
private val scrollStates: MutableMap<String, KeyParams> = LinkedHashMap()

@Composable
fun ArticleView(articleViewModel: ArticleViewModel, navController: NavHostController) {
    val viewState = articleViewModel.getViewState().collectAsState()

    BackHandler {
        navigateBack(Screen.ARTICLE, navController, articleViewModel.currentItem)
    }

    ViewStateHandler(
        viewState = viewState.value,
        content = { ArticleViewList(articleViewModel, navController) },
        refresh = { articleViewModel.fetchStory() },
        override = { articleViewModel.setViewStateReady() }
    )
}

@Composable
private fun ArticleViewList(model: ArticleViewModel, navController: NavHostController) {
    val listState = rememberForeverLazyListState(model.articleUrl)

    // Sits directly in the composable body, so it runs on every recomposition, not just once.
    model.onScrollStateChanged(listState)

    val scrollProgress = model.getScrollProgress().collectAsState()
    Box {
        LazyColumn(state = listState) {
            val items = model.rows
            items(
                items.size,
                key = { it },
                contentType = { items[it]::class.simpleName ?: "any" }
            ) { index ->
                RenderRow(items[index], Screen.ARTICLE, navController, index)
            }
        }
        ProgressView(scrollProgress.value, Screen.ARTICLE)
    }


    LaunchedEffect(listState) {
        // Mapping to a boolean, deduplicating and keeping only true means setTotals fires on each
        // move from index 0 to above 0: 0→3→5 fires once, and returning to 0 then 2 fires again.
        snapshotFlow { listState.firstVisibleItemIndex }.map { index -> index > 0 }
            .distinctUntilChanged()
            .filter { it }
            .collect {
                with(listState.layoutInfo) {
                    model.setTotals(totalItemsCount)
                }
            }
    }
}

@Composable
fun rememberForeverLazyListState(
    key: String,
    params: String = "",
    index: Int = 0,
    scrollOffset: Int = 0
) : LazyListState {
    // Restore scroll position using rememberSaveable
    val scrollState = rememberSaveable(saver = LazyListState.Saver) {
        // Runs only when rememberSaveable has nothing saved, so a restored saved state takes
        // precedence over this map.
        var storedState = scrollStates[key]

        // A missing entry or different params falls back to the defaults, e.g. stored params "a"
        // with caller params "" gives index 0, offset 0.
        if (storedState?.params != params) {
            storedState = null
        }

        LazyListState(
            firstVisibleItemIndex = storedState?.index ?: index,
            firstVisibleItemScrollOffset = storedState?.scrollOffset ?: scrollOffset
        )
    }

    // Store the scroll position when leaving the composition
    DisposableEffect(key1 = Unit) {
        onDispose {
            scrollStates[key] = KeyParams(
                params = params,
                index = scrollState.firstVisibleItemIndex,
                scrollOffset = scrollState.firstVisibleItemScrollOffset
            )
        }
    }

    return scrollState
}
