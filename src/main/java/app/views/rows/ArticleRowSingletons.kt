/*
 * Holds one share-icon composable in an object, so every caller gets the same lambda instance,
 * drawn with the theme's primary-surface background and icon tint.
 */
package app.views.rows

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.primarySurface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.theme.iconTint

object ArticleRowSingletons {

    /**
     * Theme colors are read when the lambda runs, so they follow whichever MaterialTheme encloses
     * the call site.
     */
    val shareIconLambda: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Share,
            "share this story",
            Modifier.size(24.dp, 24.dp).background(MaterialTheme.colors.primarySurface),
            tint = MaterialTheme.colors.iconTint
        )
    }
}
