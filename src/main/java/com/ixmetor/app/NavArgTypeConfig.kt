/*
 * Sets a navigation argument's type to string, the only property this object touches.
 */
package com.ixmetor.app

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

object NavArgTypeConfig {
    fun configure(navArgument: NavArgumentBuilder) {
        navArgument.type = NavType.StringType
    }
}
