/*
 * Shows a header image that follows the system theme. The image named for the current theme is
 * looked up as a drawable resource by name. When that lookup throws or finds nothing, a
 * placeholder that matches the theme is drawn instead.
 */
package app.views.rows

import com.ixmetor.app.R
import androidx.compose.foundation.Image
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

@Composable
fun SectionHeaderImageRow(sectionHeaderImage: SectionHeaderImageRow) {

    val darkTheme = isSystemInDarkTheme()
    // Starts with the light asset name and is replaced by the dark name only in dark theme.
    var drawableImage = sectionHeaderImage.assetNameLight
    val darkImage = sectionHeaderImage.assetNameDark
    if (darkTheme) {
        drawableImage = darkImage
    }

    val errorImageId =
        if (darkTheme) R.drawable.section_header_placeholder_dark_bg else R.drawable.section_header_placeholder_light_bg

    val context = LocalContext.current
    // getIdentifier returns 0 when no drawable has this name
    val img = remember(drawableImage) {
        // A thrown lookup becomes null here and, like a 0 result, falls back to errorImageId.
        runCatching {
            context.resources.getIdentifier(drawableImage, "drawable", context.packageName)
        }.getOrNull()?.takeIf { it != 0 } ?: errorImageId
    }
    // The 32dp and 12dp paddings sit inside the fixed 100dp height, which leaves 100 - 32 - 12 =
    // 56dp for the cropped image.
    Row(
        modifier = Modifier
            .height(100.dp)
            .padding(top = 32.dp, bottom = 12.dp)
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(id = img),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
    }
}
