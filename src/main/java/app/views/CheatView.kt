/*
 * Shows the view model's cheatItemsList as a scrollable column of cards inside a pull-to-refresh
 * wrapper, where each entry with a cheatOrder becomes one card of rows taken from cardsByIndex,
 * followed by an ad slot row. On the first composition for a view model the list jumps to the
 * given index. From then on, the first visible item index is pushed back through setCurrent. The
 * view model supplies all shared state here: the refreshing flag, the entry list and the rows for
 * each position. A back press navigates away with the entry at the opening index.
 */
package app.views

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import app.ads.AdDefFactory
import app.data.Story
import androidx.activity.compose.BackHandler
import app.navigation.Screen
import app.navigation.navigateBack
import app.ui.theme.cheatBackgroundColor
import app.utils.Logger2
import app.utils.Logger2.LogTag
import com.ixmetor.app.viewmodels.CheatViewModel
import app.views.rows.AdSlot
import app.views.rows.AdSlotRow
import app.views.rows.RenderRow
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState

@Composable
fun CheatView(
    cheatViewModel: CheatViewModel,
    index: Int,
    navController: NavController
) {
    val isRefreshing by cheatViewModel.isRefreshingFlow.collectAsState()
    // One list state drives the LazyColumn and is read and moved by both effects below, so they
    // all see the same scroll position.
    val listState = rememberLazyListState()

    BackHandler {
        // Uses the entry at the opening index, not the one currently visible; index must lie
        // within cheatItemsList or this lookup throws on back press.
        navigateBack(Screen.CHEATVIEW, navController, cheatViewModel.cheatItemsList[index])
    }

    // Keyed only on the view model, so a new index with the same view model does not scroll again.
    LaunchedEffect(cheatViewModel) {
        Logger2.logMessage(LogTag.CVM, "Scroll to index $index")
        // Lazy item positions match cheatItemsList positions one to one, so index 3 puts the
        // fourth entry at the top.
        listState.scrollToItem(index)
    }

    // Whenever the first visible item changes, reports it to the view model, or 0 while
    // nothing is laid out.
    LaunchedEffect(listState, cheatViewModel) {
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.firstOrNull()?.index ?: 0 }
            .collect { firstIndex -> cheatViewModel.setCurrent(firstIndex) }
    }

    Surface(
        color = cheatBackgroundColor(MaterialTheme.colors)
    ) {
        // The refresh spinner follows isRefreshing; pulling calls refreshContent(true).
        SwipeRefresh(
            state = rememberSwipeRefreshState(isRefreshing),
            onRefresh = { cheatViewModel.refreshContent(true) }
        ) {
            LazyColumn(
                state = listState,
                contentPadding = PaddingValues(start = 0.dp, top = 5.dp, end = 0.dp, bottom = 60.dp),
                content = {
                    val cardItems = cheatViewModel.cheatItemsList

                    itemsIndexed(
                        cardItems,
                        contentType = { _, anyRow -> Story::class.simpleName ?: "any" }
                    ) { itemIndex, row ->
                        // Running position of the rendered rows across all cards
                        var cardCount = cardItems.take(itemIndex).sumOf { prior ->
                            prior.cheatOrder?.let { cheatViewModel.cardsByIndex[it]?.count() } ?: 0
                        }
                        // An entry without a cheatOrder composes nothing, neither a card nor an
                        // ad. For cardCount, if two earlier entries map to 2 and 3 rows, the first
                        // row of this card gets index 5; earlier entries with no cheatOrder or no
                        // cardsByIndex entry add 0.
                        row.cheatOrder?.let { position ->
                            Logger2.logMessage(LogTag.CVM, "Rendering card $position")

                            // Elevation is 0dp in dark theme and 10dp otherwise.
                            val elevation = (if (isSystemInDarkTheme()) 0 else 10).dp
                            val contentColor = MaterialTheme.colors.onSurface

                            Card(
                                modifier = Modifier
                                    .padding(horizontal = 10.dp)
                                    .padding(vertical = 5.dp)
                                    .fillMaxWidth(),
                                contentColor = contentColor,
                                elevation = elevation
                            ) {
                                Column {
                                    // A position with no entry in cardsByIndex leaves the
                                    // card empty, but the ad row below is still added.
                                    cheatViewModel.cardsByIndex[position]?.let { cardsInRow ->
                                        cardsInRow.forEach { cheatItem ->
                                            RenderRow(
                                                cheatItem,
                                                Screen.CHEATVIEW,
                                                navController,
                                                cardCount
                                            )
                                            // cardCount starts from the rows of all earlier
                                            // cards, so each RenderRow index follows the card's
                                            // position in the list.
                                            cardCount++
                                        }
                                    }
                                }
                            }

                            // An ad slot is built for every rendered card from its position and
                            // entry, so AdSlotRow is called once after each card.
                            val adSlot = AdDefFactory.create(AdDefFactory.AdSource.CHEATVIEW, position, row)
                            AdSlotRow(AdSlot(adSlot, cheatViewModel), Screen.CHEATVIEW)
                            Logger2.logMessage(LogTag.CVM, "Rendered ad at $position")
                            Logger2.logMessage(LogTag.CVM, "Rendered card $position")
                        }
                    }
                }
            )
        }
    }
}
