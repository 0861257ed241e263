/*
 * Shows the account route: it turns navigation on and sets the loading flag on, then draws
 * AccountView with the activity's shared account view model and the nav controller.
 */
package com.ixmetor.app

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.views.AccountView

class AccountRouteContent(
    private val activity: MainActivity,
    private val navController: NavHostController
) {
    @Composable
    fun render(backStackEntry: NavBackStackEntry) {
        activity.setNavEnabledOf(true)
        activity.setLoadingOf(true)
        AccountView(activity.accountViewModelOf, navController)
    }
}
