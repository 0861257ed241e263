/*
 * Shows the cheat feed route: it turns navigation and loading on and draws CheatFeedView, bound to
 * the activity's shared cheat view model.
 */
package com.ixmetor.app

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.views.CheatFeedView

class CheatRouteContent(
    private val activity: MainActivity,
    private val navController: NavHostController
) {
    @Composable
    fun render(backStackEntry: NavBackStackEntry) {
        activity.setNavEnabledOf(true)
        activity.setLoadingOf(true)
        CheatFeedView(activity.cheatViewModelOf, navController)
    }
}
