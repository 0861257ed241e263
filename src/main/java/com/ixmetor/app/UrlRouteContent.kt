/*
 * Shows a url route in a full-screen web view, with navigation on and loading off. Nothing is
 * drawn when the url argument is absent.
 */
package com.ixmetor.app

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.views.WebViewFullScreen

class UrlRouteContent(
    private val activity: MainActivity,
    private val navController: NavHostController
) {
    @Composable
    fun render(backStackEntry: NavBackStackEntry) {
        backStackEntry.arguments?.getString("url")?.let { url ->
            activity.setNavEnabledOf(true)
            activity.setLoadingOf(false)
            WebViewFullScreen(url, navController)
        }
    }
}
