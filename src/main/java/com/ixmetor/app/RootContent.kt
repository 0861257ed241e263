/*
 * Composable wrapper that renders the activity's TDBApp as the root content.
 */
package com.ixmetor.app

import androidx.compose.runtime.Composable

internal class RootContent(
    private val activity: MainActivity
) {
    @Composable
    fun renderRoot() {
        activity.TDBApp()
    }
}
