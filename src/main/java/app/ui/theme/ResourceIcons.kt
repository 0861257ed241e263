/*
 * Wraps drawable resources as Compose FontFamily values, with each font tagged by a FontStyle.
 * Back, forward and close each hold a single Italic font, while menuIcon pairs an Italic and a
 * Normal font, so the style requested when drawing decides which drawable is used.
 */
package app.ui.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import com.ixmetor.app.R

/**
 * Unlike the other icons, menuIcon gets a second drawable, menu_icon_off, built with
 * FontStyle.Normal like tabIcon.
 */
object ResourceIcons {

    private val tabIcon = FontFamily(Font(R.drawable.tab_icon, style = FontStyle.Normal))

    val backIcon = FontFamily(Font(R.drawable.back_icon, style = FontStyle.Italic))

    val forwardIcon = FontFamily(Font(R.drawable.next_icon, style = FontStyle.Italic))

    val closeIcon = FontFamily(Font(R.drawable.close_icon, style = FontStyle.Italic))

    val menuIcon = FontFamily(Font(R.drawable.menu_icon, style = FontStyle.Italic),
            Font(R.drawable.menu_icon_off, style = FontStyle.Normal))
}
