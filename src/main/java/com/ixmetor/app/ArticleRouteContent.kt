/*
 * Shows an article route from the slug argument, which is percent-decoded and slash-wrapped into a
 * path. The activity's shared article view model then gets the page id, source screen, fallback
 * URL, screen width and that path, and ArticleView draws it. Nothing is drawn when the slug is
 * absent.
 */
package com.ixmetor.app

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.navigation.Screen
import app.utils.percentDecoded
import app.utils.slashWrapped
import app.views.ArticleView

class ArticleRouteContent(
    private val activity: MainActivity,
    private val navController: NavHostController
) {
    @Composable
    fun render(backStackEntry: NavBackStackEntry) {
        backStackEntry.arguments?.getString("slug")?.let { slug ->
            val decodedSlug = percentDecoded(slug)
            val path = slashWrapped(decodedSlug)

            activity.setNavEnabledOf(true)
            activity.setLoadingOf(false)

            // A missing or non-numeric position leaves the page id unset
            val id = backStackEntry.arguments?.getString("position")
            activity.articleViewModelOf.pageId = id?.toIntOrNull()

            // When a source route is given, the path also goes to the home or feed view model for
            // that screen; any other screen only records the screen and the nav controller.
            backStackEntry.arguments?.getString("source")?.let { location ->
                val screen = Screen.fromRoute(location)
                activity.articleViewModelOf.screen = screen
                activity.articleViewModelOf.navController = navController
                when (screen) {
                    Screen.HOME -> activity.homeViewModelOf.set(path)
                    Screen.FEED -> activity.feedViewModelOf.setSelectedSlug(path)
                    else -> {}
                }
            }

            activity.articleViewModelOf.fallbackUrl = backStackEntry.arguments?.getString("encodedUrl")
            activity.articleViewModelOf.columns = LocalConfiguration.current.screenWidthDp

            // articleUrl is set after every other field, just before ArticleView receives the
            // model.
            activity.articleViewModelOf.articleUrl = path
            ArticleView(activity.articleViewModelOf, navController)
        }
    }
}
