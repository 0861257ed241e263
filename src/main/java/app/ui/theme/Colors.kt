package app.ui.theme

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
