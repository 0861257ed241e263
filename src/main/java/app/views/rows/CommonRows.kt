/*
 * Composables that draw the image, credit, caption and paging-status rows. Widths come from
 * ScreenLayout for the given Screen and the device width in dp, and image URLs are sized to those
 * widths before Coil loads them. ImageRow and HeroImageCreditRow reuse CreditRow, and ImageRow
 * also uses CaptionRow, passing the same horizontal inset so the text lines up with the image.
 * LoadingMoreRow shows its status text with either a spinner or an optional retry button.
 */
package app.views.rows

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.dp
import androidx.core.text.HtmlCompat
import app.navigation.Screen
import app.settings.imageUrlSizedTo
import app.settings.imageUrlSizedWithHeight
import app.ui.components.ImageCreditOverlay
import app.ui.theme.ScreenLayout
import app.ui.theme.Typography
import app.ui.theme.captionColor
import app.ui.theme.creditColor
import app.ui.theme.noPhotoRectangle
import app.ui.theme.offerDescriptionColor
import coil.compose.AsyncImage

@Composable
fun HeroImageCreditRow(imageCredit: HeroImageCredit, screen: Screen) {
    // Uses a fixed 8 dp horizontal inset and does not read the Screen.
    CreditRow(imageCredit.credit, 8)
}

@Composable
fun HeroImageRow(heroImage: HeroImage, screen: Screen) {

    val configuration = LocalConfiguration.current
    val screenWidth = configuration.screenWidthDp

    // The content width depends on both the Screen and the current screen width, so the hero image
    // resizes with configuration changes.
    val width = ScreenLayout.contentWidth(screen, screenWidth)
    // 16:9 aspect ratio
    val heightGuess = (width * 9) / 16
    // The URL is sized to the same width as the box, so the fetched image matches the drawn size.
    val url = heroImage.url.imageUrlSizedTo(width)
    val title = heroImage.title
    val credit = heroImage.flag
    Box(contentAlignment = Alignment.TopStart) {
        AsyncImage(
            model = url,
            contentDescription = "Image of $title",
            modifier = Modifier.size(width.dp, heightGuess.dp),
            placeholder = noPhotoRectangle(isSystemInDarkTheme()),
            contentScale = ContentScale.FillWidth
        )
        // Drawn after the image inside the Box, so the overlay sits on top, anchored at the top
        // start; it receives heroImage.flag.
        ImageCreditOverlay(credit)
    }
}

@Composable
fun ImageRow(image: ImageRow, screen: Screen) {
    val configuration = LocalConfiguration.current
    val screenWidth = configuration.screenWidthDp

    // This offset is used both as the image row's horizontal padding and as the credit and caption
    // inset, keeping all three aligned.
    val cheatSheet = ScreenLayout.cheatOffset(screen)
    val fullWidth = ScreenLayout.cardWidth(screen, screenWidth)
    val imageDef = image.imageDef
    // Returns the URL together with a height derived from the card width and the image's own width
    // and height, so the box keeps the image's proportions.
    val url = imageDef.url.imageUrlSizedWithHeight(fullWidth, imageDef.width, imageDef.height)
    val (imageUrl, height) = url

    val credit = imageDef.credit
    val caption = imageDef.caption

    Column {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = cheatSheet.dp)
                .padding(top = 8.dp),
            horizontalArrangement = Arrangement.Center
        ) {
            AsyncImage(
                model = imageUrl,
                contentDescription = "Image related to story",
                modifier = Modifier.size(fullWidth.dp, height.dp),
                placeholder = noPhotoRectangle(isSystemInDarkTheme()),
                contentScale = ContentScale.FillWidth
            )
        }

        // Credit and caption are each optional and appear only when present, credit first.
        if (credit != null) CreditRow(credit, cheatSheet)
        if (caption != null) CaptionRow(caption, cheatSheet)
    }

}

@Composable
fun LoadingMoreRow(loadingMore: LoadingMoreRow) = Row(
    modifier = Modifier.height(60.dp).fillMaxWidth(),
    horizontalArrangement = Arrangement.Center,
    verticalAlignment = Alignment.CenterVertically
) {
    Text(text = loadingMore.text, color = MaterialTheme.colors.offerDescriptionColor, style = Typography.overlineAlt)

    // The spinner and the retry button never show together; with no spinner and no retry action,
    // only the text remains.
    if (loadingMore.showSpinner) {
        CircularProgressIndicator(
            modifier = Modifier.size(16.dp, 16.dp).padding(start = 8.dp),
            color = MaterialTheme.colors.offerDescriptionColor
        )
    } else {
        val retry = loadingMore.retry
        if (retry != null) {
            // The transparent background, absent elevation and 1 dp minimum width keep the button
            // down to the bare refresh icon.
            Button(
                onClick = retry,
                modifier = Modifier.defaultMinSize(minWidth = 1.dp),
                elevation = null,
                colors = ButtonDefaults.buttonColors(backgroundColor = Color.Transparent)
            ) {
                Icon(Icons.Filled.Refresh, contentDescription = null)
            }
        }
    }
}

@Composable
fun CreditRow(credit: String, leftPadding: Int) = Row(
    modifier = Modifier
        .fillMaxWidth()
        .padding(bottom = 8.dp)
        .padding(top = 4.dp)
        .padding(horizontal = leftPadding.dp),
    horizontalArrangement = Arrangement.End
) {
    Text(text = credit, color = MaterialTheme.colors.creditColor, style = Typography.creditText)
}

@Composable
fun CaptionRow(caption:String, leftPadding: Int) {
    // Compact mode separates block elements with single newlines.
    val spanned = HtmlCompat.fromHtml(caption, HtmlCompat.FROM_HTML_MODE_COMPACT)
    // Converting the Spanned to a String keeps only the plain text, so HTML styling such as bold
    // or links is dropped and the caption takes the bodyRegular style.
    val body = buildAnnotatedString { append(spanned.toString()) }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 0.dp)
            .padding(top = 2.dp)
            .padding(horizontal = leftPadding.dp)
    ) {
        Text(text = body, color = MaterialTheme.colors.captionColor, style = Typography.bodyRegular)
    }
}
