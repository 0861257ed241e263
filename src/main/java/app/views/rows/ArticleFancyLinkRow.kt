package app.views.rows

import analytics.LegacyAmplitude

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
import androidx.navigation.NavHostController

import coil.compose.AsyncImage

import media.imageUrl
import app.data.Story
import model.headline
import model.rubricText
import navigation.Destination
import state.PromotedContentFailure
import state.PromotedContentState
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
    navController: NavHostController
) {
    // Until the flow emits, the state reads as Loading, so the card first shows the link title as
    // a placeholder.
    val readState = articleFancyLink.fancyLink.contentState.collectAsState(PromotedContentState.Loading)
    val story = articleFancyLink.fancyLink.story
    val fancyLink = articleFancyLink.fancyLink.link
    val screenWidth = LocalConfiguration.current.screenWidthDp
    val isDark = isSystemInDarkTheme()
    // Text column width is whatever the screen leaves beside the thumbnail; a 360dp-wide screen
    // gives 221dp.
    val infoBoxWidth = screenWidth - 139

    // 138 is the 114dp card plus 8dp top and 16dp bottom padding. It is remembered so that a
    // Failed state can set it to 0 and collapse the row, and it is never set back in this file.
    val infoBoxHeight = remember { mutableStateOf(138) }

    Box(
        modifier = Modifier
            .clickable {
                val position = articleFancyLink.fancyLink.position
                LegacyAmplitude.articlePromotedStoryTap(
                    false,
                    articleFancyLink.fancyLink.source,
                    fancyLink.url,
                    position
                )

                // The tap is always logged, but navigation happens only when the content has not
                // failed. A tap while still loading does navigate.
                if (readState.value != PromotedContentState.Failed) {
                    navController.navigate(
                        Destination.route(
                            Destination.ARTICLE,
                            articleFancyLink.fancyLink.link.slug,
                            position = position
                        )
                    )
                }
            }
            .height(infoBoxHeight.value.dp)
            .padding(horizontal = 12.dp)
            .padding(top = 8.dp)
            .padding(bottom = 16.dp),
        contentAlignment = Alignment.b()
    ) {
        // Dark theme draws a 1dp border with no shadow; light theme uses an 8dp shadow and no
        // border.
        Surface(
            modifier = Modifier
                .height(114.dp)
                .fillMaxWidth(),
            border = BorderStroke(if (isDark) 1.dp else 0.dp, MaterialTheme.colors.k()),
            elevation = if (isDark) 0.dp else 8.dp
        ) {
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
    readState: State<PromotedContentState>
) {
    // The remote image is requested only on Success. Loading and Failed both show the fallback,
    // which also stands in while the remote image downloads.
    if (readState.value is PromotedContentState.Success) {
        val imageSource = story?.imageUrl()
        AsyncImage(
            model = imageSource,
            contentDescription = "Image of ${story?.headline()}",
            modifier = Modifier.size(imageWidth.dp, imageHeight.dp),
            placeholder = noPhotoSquare(isDark),
            contentScale = ContentScale.b()
        )
    } else {
        Image(
            painter = noPhotoSquare(isDark),
            contentDescription = "No photo available",
            modifier = Modifier.size(imageWidth.dp, imageHeight.dp),
            contentScale = ContentScale.b()
        )
    }
}

@Composable
private fun StoryRow(
    padding: Int,
    infoBoxWidth: Int,
    imageHeight: Int,
    readState: State<PromotedContentState>,
    story: Story?,
    fancyLink: FancyLink,
    infoBoxHeight: MutableState<Int>,
    isDark: Boolean,
    imageWidth: Int
) {
    Row(
        modifier = Modifier.padding(padding.dp),
        horizontalArrangement = Arrangement.e(),
        verticalAlignment = Alignment.h()
    ) {
        // The text column gets the image height, so the 90dp text and image boxes line up.
        TextBox(infoBoxWidth, imageHeight, readState, story, fancyLink, infoBoxHeight)
        ImageBox(story, isDark, imageWidth, imageHeight, readState)
    }
}

@Composable
private fun TextBox(
    infoBoxWidth: Int,
    infoBoxHeightDp: Int,
    readState: State<PromotedContentState>,
    story: Story?,
    fancyLink: FancyLink,
    infoBoxHeight: MutableState<Int>
) {
    Box(contentAlignment = Alignment.b()) {
        Column(
            modifier = Modifier
                .width(infoBoxWidth.dp)
                .height(infoBoxHeightDp.dp)
                .padding(end = 8.dp),
            verticalArrangement = Arrangement.f(),
            horizontalAlignment = Alignment.g()
        ) {
            // Any other state subtype renders nothing.
            when (readState.value) {
                is PromotedContentState.Success -> TextContent(story)
                is PromotedContentState.Loading -> TextContentPlaceHolder(fancyLink)
                is PromotedContentState.Failed -> {
                    PromotedContentFailure()
                    // Collapses the whole row when the linked content could not be loaded
                    infoBoxHeight.value = 0
                }
                else -> {}
            }
        }
    }
}

@Composable
private fun TextContent(story: Story?) {
    // A null story, or a null field on it, gives empty text instead of failing.
    Text(
        text = story?.rubricText()?.uppercase() ?: "",
        color = MaterialTheme.colors.l(),
        overflow = TextOverflow.b(),
        maxLines = 1,
        style = AppTypography.rubric
    )
    Spacer(modifier = Modifier.height(4.dp))
    Text(
        text = story?.headline() ?: "",
        color = MaterialTheme.colors.i(),
        overflow = TextOverflow.b(),
        maxLines = 2,
        style = AppTypography.headline
    )
    Spacer(modifier = Modifier.height(6.dp))
    Text(
        text = story?.subtitle ?: "",
        color = MaterialTheme.colors.mutedText,
        overflow = TextOverflow.b(),
        maxLines = 1,
        style = AppTypography.caption
    )
}

@Composable
private fun TextContentPlaceHolder(fancyLink: FancyLink) {
    // The link title is the only text while loading, so it may use three lines. A null title shows
    // nothing.
    Text(
        text = fancyLink.title ?: "",
        color = MaterialTheme.colors.i(),
        overflow = TextOverflow.b(),
        maxLines = 3,
        style = AppTypography.headline
    )
}
