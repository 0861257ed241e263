/*
 * Keeps one composable lambda that draws a share icon, held in an object so every caller reuses
 * the same instance.
 */
package app.views.rows

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.runtime.Composable
import app.ui.theme.buttonColor

/**
 * Content of the share button.
 */

object CheatRowsSingletons {

    /**
     * The tint is read from MaterialTheme while composing, so it follows whichever colors are
     * active.
     */
    val shareButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Filled.Share,
            contentDescription = "share this story",
            tint = MaterialTheme.colors.buttonColor()
        )
    }
}
