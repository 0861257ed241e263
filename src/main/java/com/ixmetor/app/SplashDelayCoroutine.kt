/*
 * Logs, then sets the activity's Compose content to a tree rooted at TDBApp.
 */
package com.ixmetor.app

import androidx.activity.compose.setContent
import app.utils.Logger

internal class SplashDelayCoroutine(
    private val activity: MainActivity
) {
    suspend fun run() {
        Logger.logMessage(Logger.LogTag.MAIN, "Splash delay complete.  Setting UI.")
        // setContent takes the place of any content already set on the activity.
        activity.setContent {
            activity.TDBApp()
        }
    }
}
