package ui.state

import graphics.ColorMath
import graphics.ColorValue
import runtime.ComposerHandle

/**
 * Supplies the state layer alpha values and the state layer color.
 */
interface ContentColorProvider {

    companion object ColorProviderDefaults {
        /**
         * Light themes pick the alpha values by the luminance of [contentColor];
         * dark themes always use the same ones.
         */
        fun contentColorForTheme(contentColor: Long, lightTheme: Boolean): RippleAlpha {
            return if (lightTheme) {
                val brightness = ColorMath.luminance(contentColor)
                // Luminance of exactly 0.5 counts as dark content and uses hoveredAlphas.
                if (brightness > 0.5f)
                    StateLayerDefaults.focusedAlphas
                else
                    StateLayerDefaults.hoveredAlphas
            } else {
                StateLayerDefaults.draggedAlphas
            }
        }

        /**
         * Returns white for dark content in a dark theme, otherwise [contentColor].
         */
        fun contentColorAlphaForTheme(contentColor: Long, lightTheme: Boolean): Long {
            val brightness = ColorMath.luminance(contentColor)

            // Only dark themes replace the color. Luminance of exactly 0.5 keeps contentColor, and
            // light themes always return it.
            return (if (!lightTheme && brightness < 0.5f) ColorValue.palette.white() else contentColor)
        }
    }

    fun contentColorFor(composer: ComposerHandle, changed: Int): RippleAlpha

    fun contentColorAlpha(composer: ComposerHandle, changed: Int): Long

}
