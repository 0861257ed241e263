/*
 * Logs the count, then runs the activity's onboarding check.
 */
package com.ixmetor.app

import app.utils.Logger

internal class OnboardingCheckCoroutine(
    private val count: Int,
    private val activity: MainActivity
) {
    suspend fun run() {
        Logger.logMessage(Logger.LogTag.ONBOARDING, "HV appearance count: $count. Show onboard if necessary.")
        // The count appears only in the log line and is not passed on.
        activity.showOnboardingIfNecessary()
    }
}
