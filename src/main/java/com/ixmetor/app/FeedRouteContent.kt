/*
 * Shows a feed route for the slug argument: the shared feed view model takes the slug and screen
 * width, FeedView draws it, and an effect then scrolls the feed back to its start.
 */
package com.ixmetor.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalConfiguration
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.views.FeedView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class FeedRouteContent(
    private val activity: MainActivity,
    private val navController: NavHostController,
    private val scope: CoroutineScope
) {
    @Composable
    fun render(backStackEntry: NavBackStackEntry) {
        backStackEntry.arguments?.getString("slug")?.let { slug ->
            activity.setNavEnabledOf(true)
            activity.setLoadingOf(true)
            activity.feedViewModelOf.feedSlug = slug
            activity.feedViewModelOf.screenWidth = LocalConfiguration.current.screenWidthDp
            FeedView(activity.feedViewModelOf, navController)
            // The effect is keyed on slug, so the scroll is launched again only when the slug
            // changes. It runs in the passed-in scope, not the effect's own.
            LaunchedEffect(slug) {
                scope.launch {
                    activity.feedViewModelOf.animateToStart()
                }
            }
        }
    }
}
