/*
 * Draws a full-width linear progress bar in theme colors whose thickness depends on which screen
 * it is on.
 */
package app.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.navigation.Screen

@Composable
fun ProgressView(progress: Float, screen: Screen) {
    // progress is passed through unchanged, and the indicator reads it as a fraction from 0 to 1,
    // so 0.25 fills a quarter of the width.
    LinearProgressIndicator(
        progress = progress,
        modifier = Modifier
            .fillMaxWidth()
            .height(
                when (screen) {
                    Screen.ARTICLE -> 2.dp  // Thicker on article screen
                    else -> 1.dp            // Thinner on other screens
                }
            ),
        color = MaterialTheme.colorScheme.primary,
        trackColor = MaterialTheme.colorScheme.surfaceVariant
    )
}
