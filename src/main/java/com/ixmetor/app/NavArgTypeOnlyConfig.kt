/*
 * Sets up a navigation argument by assigning only the string type, with no default value given.
 */
package com.ixmetor.app

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

object NavArgTypeOnlyConfig {
    fun configure(navArgument: NavArgumentBuilder) {
        navArgument.type = NavType.StringType
    }
}
