/*
 * Supplies theme-dependent drawable painters. The logo follows the system dark-theme setting. The
 * no-photo placeholders take the light or dark choice as an argument, so callers can pass their
 * own theme state.
 */
package app.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import com.ixmetor.app.R

/**
 * A dark system theme gets the plain logo, and a light one gets the black variant.
 */
@Composable
fun tdbLogoRectangular(): Painter =
    if (isSystemInDarkTheme()) painterResource(R.drawable.tdb_logo_rectangular)
    else painterResource(R.drawable.tdb_logo_rectangular_black)

@Composable
fun noPhotoSquare(isDark: Boolean): Painter =
    if (isDark) painterResource(R.drawable.no_photo_square_dark)
    else painterResource(R.drawable.no_photo_square)

@Composable
fun noPhotoRectangle(isDark: Boolean): Painter =
    if (isDark) painterResource(R.drawable.no_photo_rectangle_dark)
    else painterResource(R.drawable.no_photo_rectangle)
