/*
 * Shows the home route: it turns navigation and loading on and draws HomeView with the activity's
 * shared home view model and the nav controller.
 */
package com.ixmetor.app

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.views.HomeView

class HomeRouteContent(
    private val activity: MainActivity,
    private val navController: NavHostController
) {
    @Composable
    fun render(backStackEntry: NavBackStackEntry) {
        activity.setNavEnabledOf(true)
        activity.setLoadingOf(true)
        HomeView(activity.homeViewModelOf, navController)
    }
}
