/*
 * Renders the login screen for a navigation destination after marking the activity as navigable
 * and no longer loading.
 */
package com.ixmetor.app

import app.analytics.Analytics
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.views.AuthenticationView

internal class LoginContent(
    private val activity: MainActivity,
    private val navController: NavHostController
) {
    @Composable
    fun renderLogin(entry: NavBackStackEntry) {
        // These flags are set in the composable body, so they are assigned again on every
        // recomposition.
        activity.navEnabled = true
        activity.loading  = false
        AuthenticationView(true, Analytics.GaAction.LOGIN.label, activity.pianoService, navController)
    }
}
