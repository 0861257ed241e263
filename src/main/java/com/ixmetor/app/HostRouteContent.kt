/*
 * Shows a host route as a full-screen HTML view for the host argument, with navigation on and
 * loading off. Nothing is drawn when host is absent.
 */
package com.ixmetor.app

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.views.HTMLViewFullScreen

class HostRouteContent(
    private val activity: MainActivity,
    private val navController: NavHostController
) {
    @Composable
    fun render(backStackEntry: NavBackStackEntry) {
        backStackEntry.arguments?.getString("host")?.let { host ->
            activity.setNavEnabledOf(true)
            activity.setLoadingOf(false)
            HTMLViewFullScreen(host, navController)
        }
    }
}
