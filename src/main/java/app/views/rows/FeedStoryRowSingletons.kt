/*
 * Holds one shared composable lambda that fills a RowScope slot with the hero "read it" label,
 * taking its text from a settings string key and its color from the theme's button color.
 */
package app.views.rows

import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.settings.StringKey
import app.settings.r
import app.ui.theme.Typography
import app.ui.theme.buttonColor

/**
 * Content of the hero story's outlined "read it" button.
 */

object FeedStoryRowSingletons {

    /**
     * weight(1f) gives the text the row width left over by unweighted siblings, while
     * width(IntrinsicSize.Max) asks for the width of its longest unwrapped line within that space;
     * the 5 dp horizontal padding sits outside both.
     */
    val feedStoryRowContent: @Composable RowScope.() -> Unit = {
        Text(
            text = StringKey.READ_IT_HERO.r,
            modifier = Modifier
                .padding(horizontal = 5.dp)
                .weight(1f)
                .width(IntrinsicSize.Max),
            color = MaterialTheme.colors.buttonColor(),
            style = Typography.overlineLarge
        )
    }
}
