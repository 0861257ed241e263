/*
 * Shows one cheat card by index: it parses the index argument, stores the screen width, then
 * selects and draws that card with CheatView if the view model holds cards.
 */
package com.ixmetor.app

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.views.CheatView

class CheatIndexRouteContent(
    private val activity: MainActivity,
    private val navController: NavHostController
) {
    @Composable
    fun render(backStackEntry: NavBackStackEntry) {
        backStackEntry.arguments?.getString("index")?.let { index ->
            val intIndex = index.toIntOrNull() ?: 0
            activity.setNavEnabledOf(true)
            activity.setLoadingOf(false)
            activity.cheatViewModelOf.screenWidth = LocalConfiguration.current.screenWidthDp
            val cards = activity.cheatViewModelOf.cardsByIndex
            // With no cards loaded, nothing is drawn and setCurrent is skipped, so the current
            // selection stays unchanged.
            if (cards.isNotEmpty()) {
                activity.cheatViewModelOf.setCurrent(intIndex)
                CheatView(activity.cheatViewModelOf, intIndex, navController)
            }
        }
    }
}
