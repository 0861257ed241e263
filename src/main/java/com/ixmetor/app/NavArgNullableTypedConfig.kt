/*
 * Marks a navigation argument as a nullable string with a null default, so a route may leave it
 * out.
 */
package com.ixmetor.app

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

object NavArgNullableTypedConfig {
    fun configure(navArgument: NavArgumentBuilder) {
        navArgument.nullable = true
        navArgument.defaultValue = null
        navArgument.type = NavType.StringType
    }
}
