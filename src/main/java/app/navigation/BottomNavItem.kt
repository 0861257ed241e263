/*
 * Lists the fixed set of bottom tabs, each pairing a navigation route with a label string, an icon
 * drawable and an optional FeedType. Browse and Account have no feed type, so tapping them leaves
 * the feed selection unchanged.
 */
package app.navigation

import com.ixmetor.app.R

/**
 * The route must equal the destination route in the navigation graph, since the tab bar selects an
 * item by plain string equality.
 */
sealed class BottomNavItem(
    val route: String,
    val resourceId: Int,
    val iconId: Int,
    val feedType: FeedType?
) {

    object Home : BottomNavItem(
        route = "HOME",
        resourceId = R.string.navigation_home,
        iconId = R.drawable.selector_bottom_nav_home_icon,
        feedType = FeedType.HOME
    )

    object Browse : BottomNavItem(
        route = "BROWSE",
        resourceId = R.string.navigation_browse,
        iconId = R.drawable.selector_bottom_nav_browse_icon,
        feedType = null
    )

    object Cheat : BottomNavItem(
        route = "CHEAT",
        resourceId = R.string.navigation_cheat_sheet,
        iconId = R.drawable.selector_bottom_nav_cheat_sheet_icon,
        feedType = FeedType.CHEAT
    )

    object Account : BottomNavItem(
        route = "ACCOUNT",
        resourceId = R.string.navigation_account,
        iconId = R.drawable.selector_bottom_nav_account_icon,
        feedType = null
    )
}
