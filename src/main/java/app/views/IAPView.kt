/*
 * Shows the in-app purchase screen: a header, optional content rows, the offers reported by the
 * view model's billing client, and buttons to continue reading or restore purchases. The billing
 * client's membership flow decides what fills the middle section: a loading row while busy, a
 * no-products row when idle or when the UI state list is empty, and one offer row per OffersRow
 * once done. A one-time effect logs the view and listens on the premium flow, sending the user to
 * registration after a successful purchase. Each offer's button calls the view model's purchase
 * for that offer.
 */
package app.views

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import app.analytics.Analytics
import app.iap.IAPViewModel
import app.ui.components.Status
import app.navigation.Screen
import app.settings.StringKey
import app.settings.resolve
import app.views.rows.ActionButtonRow
import app.views.rows.BottomLoginBar
import app.views.rows.LoadingMoreRow
import app.views.rows.OfferRow
import app.views.rows.OffersRow
import app.views.rows.Row
import app.views.rows.RenderRow

@Composable
fun IAPView(
    viewModel: IAPViewModel,
    navController: NavHostController,
) {
    val billingClient = viewModel.billingClient
    // Starts as Busy so the loading row shows until the billing client emits its first status.
    val billingStatus by billingClient.getMembershipFlow().collectAsState(initial = Status.Busy)

    LaunchedEffect(null) {
        Analytics.trackIapViewed(viewModel.navBarTitle)
        // A completed purchase leaves this screen and opens registration
        billingClient.getPremiumFlow().collect { isSuccess ->
            if (isSuccess) {
                // Popping this screen before pushing registration means Back from registration
                // does not return to the purchase screen.
                navController.navigateUp()
                navController.navigate("REGISTER/" + Analytics.GaAction.IAP.name)
            }
        }
    }

    Scaffold(
        bottomBar = {
            BottomLoginBar(navController = navController)
        },
    ) { padding ->
        LazyColumn(modifier = Modifier.padding(padding)) {
            item {
                IAPViewComposables.iapItemContent(this)
            }
            item {
                viewModel.iapContent?.let { row ->
                    RenderRow(row, Screen.IAP, navController, 1)
                }
            }
            when (billingStatus) {
                is Status.Busy -> {
                    item {
                        LoadingMoreRow(viewModel.loadingState)
                    }
                }
                is Status.Idle -> {
                    item {
                        LoadingMoreRow(viewModel.noProductsState)
                    }
                }

                is Status.Done -> {
                    // A finished load with no rows shows the same no-products row as Idle.
                    if (billingClient.getUiState().isEmpty()) {
                        item {
                            LoadingMoreRow(viewModel.noProductsState)
                        }
                    } else {
                        val rows = billingClient.getUiState()
                        // Items are keyed by position, and rows other than OffersRow take a slot
                        // but draw nothing.
                        items(
                            count = rows.size,
                            key = { index -> index },
                            contentType = { index -> rows[index]::class.simpleName ?: "any" },
                        ) { index ->
                            val row = rows[index]
                            if (row is OffersRow) {
                                OfferRow(
                                    rowOfOffers = row,
                                    rowOfActions = viewModel.getActions(
                                        row = row,
                                    ),
                                )
                            }
                        }
                    }
                }
            }
            item {
                ActionButtonRow(text = resolve(StringKey.IAP_CONTINUE_READING)) {
                    navController.navigateUp()
                }
            }
            item {
                viewModel.tocContent?.let { row ->
                    RenderRow(row, Screen.IAP, navController, 1)
                }
            }
            item {
                ActionButtonRow(text = resolve(StringKey.IAP_RESTORE)) {
                    // The screen closes right after calling refreshPurchases, and nothing here
                    // checks its outcome.
                    viewModel.billingClient.refreshPurchases()
                    navController.navigateUp()
                }
            }
        }
    }
}

/**
 * Builds one click handler per offer, in offer order, so the nth action buys the nth offer; any
 * other row type gets no actions.
 */
@Composable
private fun IAPViewModel.getActions(row: Row): List<() -> Unit> {
    if (row !is OffersRow) {
        return emptyList()
    } else {
        return row.offers.map {
            {
                purchase(it)
            }
        }
    }
}
