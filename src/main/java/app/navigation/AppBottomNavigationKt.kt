/*
 * Draws the bottom tab bar from a list of BottomNavItem entries and highlights the entry whose
 * route equals the current back stack destination's route. Tapping a tab other than the current
 * one records two analytics events and then navigates to that tab's route. Any tapped tab with a
 * feedType also passes it to HorizontalNavViewModel, even when that tab is already selected.
 */
package app.navigation

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.size
import androidx.compose.material.BottomNavigation
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import app.analytics.Analytics
import com.ixmetor.app.viewmodels.HorizontalNavViewModel

@Composable
fun AppBottomNavigation(
    navController: NavHostController,
    items: List<BottomNavItem>,
    horizontalNavViewModel: HorizontalNavViewModel
) {
    // Read here in the composable body because isSystemInDarkTheme is composable and cannot be
    // called inside the onClick lambda; the value is only passed on to analytics.
    val isDarkTheme = isSystemInDarkTheme()
    BottomNavigation(backgroundColor = MaterialTheme.colors.surface, elevation = 8.dp) {
        // Observed as state, so the bar recomposes and moves the highlight whenever navigation
        // changes; before any destination exists this is null and no item matches.
        val currentRoute = navController.currentBackStackEntryAsState().value?.destination?.route
        items.forEach {
            val isSelected = currentRoute == it.route
            BottomNavigationItem(
                selected = isSelected,
                onClick = {
                    // Only track and navigate when switching to a different tab
                    if (currentRoute != it.route) {
                        // currentRoute is the value captured at the last composition, so it names
                        // the tab being left, or is null if there was none.
                        Analytics.trackBottomNavInteraction(currentRoute, it.route)
                        Analytics.trackTabSelected(it, navController, isDarkTheme)
                        navController.navigate(it.route)
                    }
                    it.feedType?.let { feedType ->
                        horizontalNavViewModel.setSelectedFeedBy(feedType)
                    }
                },
                icon = {
                    Icon(
                        painterResource(id = it.iconId),
                        stringResource(it.resourceId),
                        Modifier.size(22.dp, 25.dp)
                    )
                },
                label = {
                    Text(stringResource(id = it.resourceId))
                },
                alwaysShowLabel = true,
                selectedContentColor = MaterialTheme.colors.primary,
                unselectedContentColor = MaterialTheme.colors.onSurface,
            )
        }
    }
}
