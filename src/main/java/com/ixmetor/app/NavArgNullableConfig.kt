/*
 * Sets up a navigation argument as a nullable string that defaults to null when it is omitted.
 */
package com.ixmetor.app

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

object NavArgNullableConfig {
    fun configure(navArgument: NavArgumentBuilder) {
        navArgument.nullable = true
        navArgument.defaultValue = null
        navArgument.type = NavType.StringType
    }
}
