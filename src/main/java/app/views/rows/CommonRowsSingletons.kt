/*
 * Supplies one shared composable lambda for a RowScope slot that shows the localized sponsored
 * label in the theme's byline color and byline style.
 */
package app.views.rows

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.theme.Typography
import app.ui.theme.bylineColor
import com.ixmetor.app.R

/**
 * Button content showing the sponsored label.
 */

object CommonRowsSingletons {

    /**
     * The text comes from a string resource, so it is resolved for the current configuration each
     * time this composes; the padding adds 2 dp of space below the label.
     */
    val commonRowContent: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.sponsored),
            modifier = Modifier.padding(bottom = 2.dp),
            color = MaterialTheme.colors.bylineColor(),
            style = Typography.byline
        )
    }
}
