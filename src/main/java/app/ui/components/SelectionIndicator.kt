/*
 * Draws a 5 dp vertical bar in the theme's primary color that fills its parent's height, or draws
 * nothing at all.
 */
package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Thin vertical bar, drawn only when selected
@Composable
fun SelectionIndicator(hasSelections: Boolean) {
    // When false, nothing is emitted, so the bar takes no space in its parent.
    if (hasSelections) {
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .width(5.dp)
                .background(MaterialTheme.colorScheme.primary),
            contentAlignment = Alignment.Center
        ) {
        }
    }
}
