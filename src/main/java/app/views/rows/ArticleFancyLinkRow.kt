/*
 * Renders an article-page card linking to another story, with text on the left and a 90dp
 * thumbnail on the right, inside a surface styled for dark or light theme. The link's view model
 * supplies a Status flow, the resolved story and the link data. The status is collected once at
 * the top and passed down, so the text column and the image each choose their content from Done,
 * Busy or Idle. A MutableState height is shared from the top-level row down to the text column,
 * which sets it to 0 on Idle to hide the row. Taps always log analytics and navigate to the linked
 * article unless the status is Idle.
 */
package app.views.rows

import app.analytics.Analytics

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import coil.compose.AsyncImage

import app.data.Story
import app.data.dek
import app.data.rubric
import app.data.shortHeadline
import app.navigation.Screen
import app.settings.thumbnailUrl
import app.ui.components.Status
import app.ui.theme.buttonBorder
import app.ui.theme.AppTypography
import app.ui.theme.mutedText
import app.ui.theme.noPhotoSquare

/**
 * Article page row that renders a "fancy link": a card with the linked story's info on the left
 * and its thumbnail on the right.
 */
@Composable
fun ArticleFancyLinkRow(
    articleFancyLink: ArticleFancyLink,
    navController: NavController
) {
    // The state starts Busy, so the card first shows the link title as a placeholder.
    val readState = articleFancyLink.viewModel.state.collectAsState()
    val story = articleFancyLink.viewModel.resolvedStory
    val fancyLink = articleFancyLink.viewModel.fancyLink
    val screenWidth = LocalConfiguration.current.screenWidthDp
    val isDark = isSystemInDarkTheme()
    // Example: a 360dp-wide screen gives 221dp for the text column; the 12dp outer horizontal
    // padding and 12dp row padding on both sides plus the 90dp image account for 138dp of the
    // subtracted 139.
    val infoBoxWidth = screenWidth - 139

    // 138 is the 114dp card plus 8dp top and 16dp bottom padding. It is remembered so that a
    // failed (Idle) state can set it to 0 and collapse the row, and it is never set back in this file.
    val infoBoxHeight = remember { mutableStateOf(138) }

    // Padding comes after height, so the 8dp top and 16dp bottom sit inside the 138dp total,
    // leaving exactly 114dp for the card.
    Box(
        modifier = Modifier
            .clickable {
                // The tap is logged before the status check, so taps on an Idle link are still
                // tracked though they do not navigate, while a Busy tap navigates with only the
                // slug.
                val position = articleFancyLink.viewModel.position
                Analytics.trackFancyLink(false, story, fancyLink.index, position)

                if (readState.value != Status.Idle) {
                    navController.navigate(
                        Screen.articleRoute(
                            Screen.ARTICLE,
                            fancyLink.slug,
                            position = position
                        )
                    )
                }
            }
            .height(infoBoxHeight.value.dp)
            .padding(horizontal = 12.dp)
            .padding(top = 8.dp)
            .padding(bottom = 16.dp),
        contentAlignment = Alignment.Center
    ) {
        // In dark theme the card gets a 1dp border and no shadow; in light theme a 0dp border and
        // an 8dp elevation separate it from the page.
        Surface(
            modifier = Modifier
                .height(114.dp)
                .fillMaxWidth(),
            border = BorderStroke(if (isDark) 1.dp else 0.dp, MaterialTheme.colors.buttonBorder),
            elevation = if (isDark) 0.dp else 8.dp
        ) {
            // Padding of 12 on each side of the 114dp card leaves 90dp of height, matching the 90
            // by 90 image.
            StoryRow(
                padding = 12,
                infoBoxWidth = infoBoxWidth,
                imageHeight = 90,
                readState = readState,
                story = story,
                fancyLink = fancyLink,
                infoBoxHeight = infoBoxHeight,
                isDark = isDark,
                imageWidth = 90
            )
        }
    }
}

@Composable
private fun ImageBox(
    story: Story?,
    isDark: Boolean,
    imageWidth: Int,
    imageHeight: Int,
    readState: State<Status>
) {
    // The remote image is requested only when Done. Busy and Idle (failed) both show the fallback,
    // which also stands in while the remote image downloads.
    if (readState.value is Status.Done) {
        val imageSource = story?.thumbnailUrl()
        AsyncImage(
            model = imageSource,
            contentDescription = "Image of ${story?.shortHeadline()}",
            modifier = Modifier.size(imageWidth.dp, imageHeight.dp),
            placeholder = noPhotoSquare(isDark),
            contentScale = ContentScale.Crop
        )
    } else {
        Image(
            painter = noPhotoSquare(isDark),
            contentDescription = "No photo available",
            modifier = Modifier.size(imageWidth.dp, imageHeight.dp),
            contentScale = ContentScale.Crop
        )
    }
}

@Composable
private fun StoryRow(
    padding: Int,
    infoBoxWidth: Int,
    imageHeight: Int,
    readState: State<Status>,
    story: Story?,
    fancyLink: FancyLink,
    infoBoxHeight: MutableState<Int>,
    isDark: Boolean,
    imageWidth: Int
) {
    // SpaceBetween keeps the text column at the left and pushes the image to the right edge.
    Row(
        modifier = Modifier.padding(padding.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        // The image height is passed as the text column's height, so both boxes are 90dp tall.
        TextBox(infoBoxWidth, imageHeight, readState, story, fancyLink, infoBoxHeight)
        ImageBox(story, isDark, imageWidth, imageHeight, readState)
    }
}

@Composable
private fun TextBox(
    infoBoxWidth: Int,
    infoBoxHeightDp: Int,
    readState: State<Status>,
    story: Story?,
    fancyLink: FancyLink,
    infoBoxHeight: MutableState<Int>
) {
    Box(contentAlignment = Alignment.Center) {
        Column(
            modifier = Modifier
                .width(infoBoxWidth.dp)
                .height(infoBoxHeightDp.dp)
                .padding(end = 8.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // On Idle, writing 0 during composition changes state that the outer Box's height
            // modifier reads, so ArticleFancyLinkRow recomposes with a zero-height row.
            when (readState.value) {
                is Status.Done -> TextContent(story)
                is Status.Busy -> TextContentPlaceHolder(fancyLink)
                is Status.Idle -> {
                    // Collapses the whole row when the linked content could not be loaded
                    infoBoxHeight.value = 0
                }
            }
        }
    }
}

@Composable
private fun TextContent(story: Story?) {
    // A null story yields empty strings in all three texts rather than removing them, so the 4dp
    // and 6dp spacers still take their space.
    Text(
        text = story?.rubric()?.uppercase() ?: "",
        color = MaterialTheme.colors.primary,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = AppTypography.rubric
    )
    Spacer(modifier = Modifier.height(4.dp))
    Text(
        text = story?.shortHeadline() ?: "",
        color = MaterialTheme.colors.onSurface,
        overflow = TextOverflow.Ellipsis,
        maxLines = 2,
        style = AppTypography.headline
    )
    Spacer(modifier = Modifier.height(6.dp))
    Text(
        text = story?.dek() ?: "",
        color = MaterialTheme.colors.mutedText,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = AppTypography.caption
    )
}

@Composable
private fun TextContentPlaceHolder(fancyLink: FancyLink) {
    // Before the story resolves, the link's own long headline fills up to three lines; a null
    // headline leaves the column blank.
    Text(
        text = fancyLink.longHeadline ?: "",
        color = MaterialTheme.colors.onSurface,
        overflow = TextOverflow.Ellipsis,
        maxLines = 3,
        style = AppTypography.headline
    )
}
