package com.ixmetor.app

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import app.views.EasterEggView

/** EASTEREGG: the switch between the production and stage environments. */
internal class EasterEggRoute(private val activity: MainActivity) {
    @Composable
    fun render(entry: NavBackStackEntry) {
        EasterEggView(activity.easterEggViewModel)
    }
}
