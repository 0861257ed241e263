/*
 * Shows an account sub-menu route: it turns navigation and loading on, then draws AccountView with
 * its own view model, built from the activity's account view model and queried by the subMenu
 * argument.
 */
package com.ixmetor.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ixmetor.app.viewmodels.AccountViewModel
import app.views.AccountView

class AccountSubMenuRouteContent(
    private val activity: MainActivity,
    private val navController: NavHostController
) {
    @Composable
    fun render(backStackEntry: NavBackStackEntry) {
        activity.setNavEnabledOf(true)
        activity.setLoadingOf(true)
        // The remember key is the back stack entry, so each entry builds its model once and keeps
        // it across recompositions; a missing subMenu passes null to setQuery.
        val accountViewModel = remember(backStackEntry) {
            AccountViewModel(activity.accountViewModel).apply {
                setQuery(backStackEntry.arguments?.getString("subMenu"))
            }
        }
        AccountView(accountViewModel, navController)
    }
}
