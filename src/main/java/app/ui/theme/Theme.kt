package app.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Red (paper by day, accent by night) is the brand colour of bars, rubrics and selections; ink
// is the text colour of the light theme and jade the ground of the dark one.
private val LightColors = lightColors(
    primary = paper, primaryVariant = paper, secondary = ink, secondaryVariant = ink,
    background = Color.White, surface = Color.White, error = paper,
    onPrimary = ink, onSecondary = Color.White, onBackground = ink, onSurface = ink, onError = Color.White
)

private val DarkColors = darkColors(
    primary = accent, primaryVariant = accent, secondary = Color.White, secondaryVariant = Color.White,
    background = jade, surface = jade, error = accent,
    onPrimary = ink, onSecondary = ink, onBackground = Color.White, onSurface = slate, onError = Color.White
)

// The same roles for the few Material 3 screens (onboarding, progress bars, selection bars).
private val LightScheme = lightColorScheme(
    primary = paper, onPrimary = ink, background = Color.White, onBackground = ink,
    surface = Color.White, onSurface = ink, surfaceVariant = blush, error = paper
)

private val DarkScheme = darkColorScheme(
    primary = accent, onPrimary = ink, background = jade, onBackground = Color.White,
    surface = jade, onSurface = slate, surfaceVariant = ember, error = accent
)

@Composable
fun TDBTheme(darkTheme: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) {
    MaterialTheme(
        colors = if (darkTheme) DarkColors else LightColors,
        typography = Typography.material,
        shapes = spacing
    ) {
        androidx.compose.material3.MaterialTheme(
            colorScheme = if (darkTheme) DarkScheme else LightScheme,
            content = content
        )
    }
}
