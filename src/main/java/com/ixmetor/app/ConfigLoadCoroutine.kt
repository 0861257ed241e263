package com.ixmetor.app

import androidx.activity.compose.setContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import app.utils.Logger

internal class ConfigLoadCoroutine(
    private val activity: MainActivity
) {
    suspend fun CoroutineScope.run() {
        // Awaited before setup, so runSetup starts only after the fetch ends.
        val result = kotlin.runCatching {
            coroutineScope { launch { activity.appConfig.fetchAndActivate() } }
        }
        // A failed config fetch is only logged; setup and UI continue either way.
        if (result.exceptionOrNull() != null) Logger.logEvent(Logger.LogTag.MAIN, "failed to get config")

        Logger.logMessage(Logger.LogTag.MAIN, "New config obtained.  Executing post config tasks.")
        // Setup finishes before setContent, so the first composition sees it.
        activity.runSetup()
        Logger.logMessage(Logger.LogTag.MAIN, "Setting UI.")
        activity.setContent {
            activity.TDBApp()
        }
    }
}
