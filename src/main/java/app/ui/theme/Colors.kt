package app.ui.theme

import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Values are ARGB, and the leading FF makes every colour fully opaque.
 */
val ink = Color(0xFF02141F)
val paper = Color(0xFFEA0606)
val accent = Color(0xFFFF0606)
val mist = Color(0xFF6C6C6C)
val slate = Color(0xFFD5D1D1)
val cloud = Color(0xFF888888)
val ember = Color(0xFF3F4D55)
val ocean = Color(0xFF8C959A)
val blush = Color(0xFFF5F5F5)
val sand = Color(0xFFA2A2A2)
val jade = Color(0xFF1D1D1D)

// Colours of the app's own roles, read from the current Material colors (light or dark).
val Colors.captionColor: Color get() = if (isLight) mist else sand
val Colors.creditColor: Color get() = if (isLight) cloud else ocean
val Colors.offerDescriptionColor: Color get() = if (isLight) ember else slate
val Colors.adBackgroundColor: Color get() = if (isLight) blush else ember
val Colors.blackOrCitadel: Color get() = if (isLight) Color.Black else ocean
val Colors.buttonBorder: Color get() = if (isLight) slate else ember
val Colors.iconTint: Color get() = if (isLight) ink else Color.White
val Colors.mutedText: Color get() = if (isLight) mist else sand
val Colors.dekText: Color get() = if (isLight) ember else slate

fun Colors.buttonColor(): Color = if (isLight) ink else Color.White

fun Colors.bylineColor(): Color = if (isLight) mist else sand

@Composable
fun buttonTextColor(): Color = MaterialTheme.colors.buttonColor()

/** Text and icons on the primary-coloured bar of the cheat sheet screens. */
fun onCheatAppBarColor(colors: Colors): Color =
    if (colors.isLight) colors.surface else colors.onSurface

fun cheatBackgroundColor(colors: Colors): Color =
    if (colors.isLight) blush else Color.Black

fun onboardTextBoxColor(colorScheme: ColorScheme): Color = colorScheme.surfaceVariant

object CanvasColors {
    // The title box is drawn over the onboarding collage, which must show through.
    val Background = Color.Transparent
}
