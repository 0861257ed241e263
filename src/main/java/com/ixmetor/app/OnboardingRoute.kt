package com.ixmetor.app

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import app.views.OnboardingView

/** ONBOARDING: the pages MainActivity.showOnboardingIfNecessary built before it navigated here. */
internal class OnboardingRoute(private val activity: MainActivity) {
    @Composable
    fun render(entry: NavBackStackEntry) {
        OnboardingView(activity.onboardingViewModel)
    }
}
