/*
 * Draws a white-text banner for a style key, or nothing when the key is unknown.
 * BannerStyle.parseStyle supplies the label and the background from the system dark theme. The
 * screen only chooses the font and the horizontal padding, and the article screen gets the
 * subtitle font with tighter padding.
 */
package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.material.Text
import app.navigation.Screen
import app.ui.theme.Typography

@Composable
fun SwipeView(style: String?, screen: Screen? = null) {
    // Everything below runs only for a known style, so a null from parseStyle adds no layout at
    // all.
    BannerStyle.parseStyle(style, isSystemInDarkTheme())?.let {
        val fontStyle = screen?.let { screen ->
            when (screen) {
                Screen.ARTICLE -> Typography.subtitle
                else -> Typography.titleSmall
            }
        } ?: Typography.titleSmall
        // A null screen falls back to the same value as a non-article screen, so Screen.FEED and
        // null both give 8.dp while Screen.ARTICLE gives 3.dp.
        val padding = screen?.let { screen ->
            when (screen) {
                Screen.ARTICLE -> 3.dp
                else -> 8.dp
            }
        } ?: 8.dp
        // The outer box fills the parent while the inner colored box wraps only the text. The
        // background therefore sits behind the label alone, at the top-start corner.
        Box(modifier = Modifier.fillMaxSize()) {
            Box(modifier = Modifier.background(color = it.color)) {
                Text(
                    text = it.label,
                    modifier = Modifier.padding(horizontal = padding).padding(bottom = 2.dp),
                    color = Color.White,
                    style = fontStyle
                )
            }
        }
    }
}
