/*
 * Holds a reusable lazy-list item content lambda that draws a LogoRow.
 */
package app.views

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.views.rows.LogoRow

object IAPViewComposables {
    val iapItemContent: @Composable LazyItemScope.() -> Unit = {
        LogoRow()
    }
}
