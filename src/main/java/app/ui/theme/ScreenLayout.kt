/*
 * Derives widths, margins and a scale factor from a screen width and a Screen. Only ARTICLE, CHEAT
 * and CHEATVIEW get nonzero margins and offsets. The functions hold no state, and contentWidth
 * combines getHorizontalMargin with cheatOffset.
 */
package app.ui.theme

import app.navigation.Screen

object ScreenLayout {
    fun availableWidth(screen: Screen, screenWidth: Int): Int =
        screenWidth - cheatOffset(screen)

    fun cardWidth(screen: Screen, screenWidth: Int): Int =
        screenWidth - cheatOffset(screen)

    fun getSectionWidth(screen: Screen, screenWidth: Int): Int {
        val margin = when (screen) {
            Screen.ARTICLE -> 24
            Screen.CHEAT -> 26
            Screen.CHEATVIEW -> 26
            else -> 0
        }
        return screenWidth - 2 * margin
    }

    /**
     * For example, a width of 360 on CHEAT gives 360 - 2*16 - 20 = 308.
     */
    fun contentWidth(screen: Screen, screenWidth: Int): Int =
        screenWidth - 2 * getHorizontalMargin(screen) - cheatOffset(screen)

    /**
     * A width of 320 gives 1/2.25, about 0.444, and 420 gives 1/2.75, about 0.364; narrower widths
     * raise the factor.
     */
    fun scaleForWidth(width: Int): Float =
        1F / (2.25F + 0.005F * (width - 320))

    fun getHorizontalMargin(screen: Screen): Int =
        when (screen) {
            Screen.ARTICLE -> 24
            Screen.CHEAT -> 16
            Screen.CHEATVIEW -> 16
            else -> 0
        }

    fun paddedWidth(screenWidth: Int): Int =
        screenWidth - 32

    fun getVerticalMargin(screen: Screen): Int =
        when (screen) {
            Screen.ARTICLE -> 16
            Screen.CHEAT -> 8
            Screen.CHEATVIEW -> 8
            else -> 0
        }

    fun cheatOffset(screen: Screen): Int =
        when (screen) {
            Screen.CHEATVIEW -> 20
            Screen.CHEAT -> 20
            else -> 0
        }
}
