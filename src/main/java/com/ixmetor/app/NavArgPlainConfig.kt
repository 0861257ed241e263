/*
 * Sets up a navigation argument as a string type and changes nothing else on it.
 */
package com.ixmetor.app

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

object NavArgPlainConfig {
    fun configure(navArgument: NavArgumentBuilder) {
        navArgument.type = NavType.StringType
    }
}
