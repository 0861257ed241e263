/*
 * Two ready-made button bodies, subscribe and login, kept as composable lambdas for a Button's
 * RowScope content slot so several screens can share them.
 */
package app.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.ixmetor.app.R
import app.ui.theme.Typography
import app.ui.theme.buttonColor

internal object ViewStateComposables {

    /**
     * The subscribe label is upper-cased with the locale-invariant uppercase(), drawn white, and
     * uses the same SMALL caption style that TDBButton uses.
     */
    val primaryButtonContent: @Composable RowScope.() -> Unit = {
        val buttonText = stringResource(id = R.string.subscribe).uppercase()
        Text(
            text = buttonText,
            color = Color.White,
            style = Typography.cardCaptionAlias(ButtonSize.SMALL)
        )
    }

    /**
     * The login label keeps its original casing, takes the theme's buttonColor, and sits 2dp above
     * the bottom padding.
     */
    val secondaryButtonContent: @Composable RowScope.() -> Unit = {
        val buttonText = stringResource(id = R.string.login)
        Text(
            text = buttonText,
            modifier = Modifier.padding(bottom = 2.dp),
            color = MaterialTheme.colors.buttonColor(),
            style = Typography.cardCaption
        )
    }
}
