/*
 * Shows the browse route as a full-screen HTML view of the page keyed by AppConfig's BROWSE host
 * entry, with navigation on and the loading flag on.
 */
package com.ixmetor.app

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.settings.AppConfig
import app.views.HTMLViewFullScreen

class BrowseRouteContent(
    private val activity: MainActivity,
    private val navController: NavHostController
) {
    @Composable
    fun render(backStackEntry: NavBackStackEntry) {
        activity.setNavEnabledOf(true)
        activity.setLoadingOf(true)
        HTMLViewFullScreen(AppConfig.Html.Pages.Host.BROWSE.key, navController)
    }
}
