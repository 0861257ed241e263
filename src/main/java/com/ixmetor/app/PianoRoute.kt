/*
 * Composes the sign-up route: it reads the sourceAction argument, sets the activity's navigation
 * on and loading off, and shows AuthenticationView tagged with that action.
 */
package com.ixmetor.app

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.views.AuthenticationView

/** REGISTER/{sourceAction}: the Piano sign-up page, tagged with the action that led to it. */
internal class PianoRoute(
    private val activity: MainActivity,
    private val navController: NavHostController
) {
    @Composable
    fun render(entry: NavBackStackEntry) {
        // Without a sourceAction argument nothing composes and the activity flags stay as they
        // were.
        entry.arguments?.getString("sourceAction")?.let { sourceAction ->
            activity.navEnabled = true
            activity.loading = false
            AuthenticationView(false, sourceAction, activity.pianoService, navController)
        }
    }
}
