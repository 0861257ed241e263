/*
 * Renders IAPView for a navigation entry after it marks the activity navigable and not loading and
 * prepares the activity's shared iapViewModel.
 */
package com.ixmetor.app

import app.analytics.Analytics
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.views.IAPView

internal class TdbNavEntryContent(
    private val activity: MainActivity,
    private val navController: NavHostController
) {
    @Composable
    fun renderEntry(entry: NavBackStackEntry) {
        activity.navEnabled = true
        activity.loading = false
        val iapViewModel = activity.iapViewModel
        val sourceLabel = entry.arguments?.getString("sourceLabel")
        // If there is no arguments bundle or no sourceLabel, the title falls back to the NAVBAR
        // label's value.
        iapViewModel.navBarTitle = sourceLabel ?: Analytics.GaSourceLabel.NAVBAR.value
        iapViewModel.updateScreenWidth(LocalConfiguration.current.screenWidthDp)
        IAPView(iapViewModel, navController)
    }
}
