/*
 * Renders the cheat feed as a pull-to-refresh lazy list driven by CheatViewModel. CheatFeedView
 * collects the view state, starts a non-forced refresh once on first composition, and passes the
 * list body to ViewStateHandler, which decides when CheatFeedViewList is shown. The list registers
 * its scroll state with the view model and scrolls back to the view model's current index. For
 * each story it may insert ad slots or a card row before the story row, chosen by the story's
 * cheatOrder.
 */
package app.views

import androidx.navigation.NavController
import app.ads.AdDefFactory
import app.ads.AdDefFactory.AdSource
import app.data.Story
import app.navigation.Screen
import app.ui.components.ViewStateHandler
import app.ui.theme.cheatBackgroundColor
import app.views.rows.AdSlot
import app.views.rows.AdSlotRow
import app.views.rows.RenderRow
import app.views.rows.CheatFeedStory
import app.views.rows.CheatFeedStoryRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.unit.dp
import com.ixmetor.app.viewmodels.CheatViewModel
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import kotlin.ranges.coerceAtLeast

@Composable
fun CheatFeedView(
    cheatViewModel: CheatViewModel,
    navController: NavController
) {
    val state by cheatViewModel.viewStateFlow.collectAsState()

    // The key null never changes, so this effect runs once when the view enters composition and
    // not on each recomposition.
    LaunchedEffect(key1 = null) {
        // This passes false, while both refresh paths below pass true.
        cheatViewModel.refreshContentSync(false)
    }

    ViewStateHandler(
        viewState = state,
        content = { CheatFeedViewList(cheatViewModel, navController) },
        refresh = { cheatViewModel.refreshContent(true) },
        override = { cheatViewModel.overrideViewStateToReady() })
}

@Composable
fun CheatFeedViewList(cheatViewModel: CheatViewModel, navController: NavController) {

    // This value feeds the swipe indicator, and each recomposition passes the latest value into
    // rememberSwipeRefreshState.
    val isLoading by cheatViewModel.isRefreshingFlow.collectAsState()
    val listState = rememberLazyListState()
    // This runs on every recomposition of the list and hands the view model the same remembered
    // state each time.
    cheatViewModel.set(listState)
    // focus on selected article from CHEAT feed
    LaunchedEffect(key1 = null) {
        // coerceAtLeast clamps a negative index such as -1 to 0, so the scroll targets the first
        // item.
        listState.animateScrollToItem(cheatViewModel.currentIndex.value.coerceAtLeast(0))
    }

    Surface(
        color = cheatBackgroundColor(MaterialTheme.colors)
    ) {
        SwipeRefresh(
            state = rememberSwipeRefreshState(isRefreshing = isLoading),
            onRefresh = { cheatViewModel.refreshContent(true) }) {
            LazyColumn(
                state = listState,
                contentPadding = PaddingValues(bottom = 60.dp, top = 5.dp)
            ) {
                items(
                    cheatViewModel.cheatItemsList,
                    contentType = { anyRow -> Story::class.simpleName ?: "any" }) { t ->
                    val type = t.cheatOrder?.toInt()
                    when (type) {
                        // An order of 0 puts the header ad above this story.
                        0 -> AdSlotRow(
                            AdSlot(
                                AdDefFactory.create(
                                    AdSource.CHEATHEADER,
                                    0
                                ),
                                cheatViewModel
                            ),
                            Screen.CHEAT
                        )
                        // Orders 3 and 6 both get a footer ad built with the order as its
                        // argument. Only order 3 also gets the selected card, placed before the ad
                        // and only when selectedCardRow is non-null.
                        3, 6 -> {
                            if (type == 3) {
                                // The add call runs during composition, so it repeats each time
                                // this item recomposes.
                                cheatViewModel.selectedCardRow?.let { card ->
                                    cheatViewModel.visibleIndices.add(type)
                                    // we are showing the CheatCard insertion at type==3
                                    RenderRow(
                                        card,
                                        Screen.CHEAT,
                                        navController,
                                        type
                                    )
                                }
                            }
                            AdSlotRow(
                                AdSlot(
                                    AdDefFactory.create(
                                        AdSource.CHEATFOOTER,
                                        type
                                    ),
                                    cheatViewModel
                                ),
                                Screen.CHEAT
                            )
                        }
                        else -> {
                        }
                    }

                    // must always be a story
                    CheatFeedStoryRow(
                        CheatFeedStory(t, cheatViewModel.currentIndex), navController
                    )

                }
            }
        }
    }
}
