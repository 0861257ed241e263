package app.navigation

import androidx.navigation.NavController
import app.analytics.Analytics
import app.data.Story

/** Back from a screen (the bar's back or close button, the system back): tracked, then popped. */
fun navigateBack(screen: Screen, navController: NavController, story: Story? = null) {
    Analytics.trackBackButton(screen, navController, story)
    Analytics.trackNavigation(navController)
    navController.popBackStack()
}
