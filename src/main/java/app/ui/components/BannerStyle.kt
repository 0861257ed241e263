/*
 * Maps a raw style key to a banner with a label and a background color, and picks the exclusive
 * color by dark mode. Labels are resolved once, when the enum is first loaded.
 */
package app.ui.components

import androidx.compose.ui.graphics.Color
import app.settings.StringKey
import app.settings.StringResolver
import app.ui.theme.accent
import app.ui.theme.ink
import app.ui.theme.paper

enum class BannerStyle(val label: String, val color: Color) {
    OPINION(StringResolver.resolve(StringKey.OPINION), ink),
    EXCLUSIVELIGHT(StringResolver.resolve(StringKey.EXCLUSIVE), paper),
    EXCLUSIVEDARK(StringResolver.resolve(StringKey.EXCLUSIVE), accent)
    ;
    companion object {
        // Unknown or missing style keys have no banner.
        fun parseStyle(style: String?, darkMode: Boolean): BannerStyle? {
            // Matching is exact and case-sensitive, so "Opinion" or "EXCLUSIVE" also gives null.
            return when (style) {
                "opinion" -> OPINION
                "exclusive" -> if (darkMode) EXCLUSIVEDARK else EXCLUSIVELIGHT
                else -> null
            }
        }
    }
}
