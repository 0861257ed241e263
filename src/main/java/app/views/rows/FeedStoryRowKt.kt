/*
 * Renders one story in a feed as either a full-width hero card or a compact list row, chosen by
 * the hero flag on FeedStory. FeedStoryRow collects state from the settings flows (read progress
 * and opened flag) and from the shared selected slug, builds one click handler, and passes them
 * down. HeroRow draws everything itself, while StoryRow nests SingleStoryRow and then TextBox.
 * Both layouts size their images and text from the screen width in dp read from the current
 * configuration.
 */
package app.views.rows

import com.ixmetor.app.R
import app.analytics.Analytics
import app.data.dek
import app.data.heroImage
import app.data.shortHeadline
import app.data.specialContentFlag
import app.data.Story
import app.navigation.Screen
import app.settings.imageUrlSizedTo
import app.settings.thumbnailUrl
import app.ui.components.ProgressView
import app.ui.components.SelectionIndicator
import app.ui.components.SwipeView
import app.ui.theme.TextStyles
import app.ui.theme.blackOrCitadel
import app.ui.theme.buttonBorder
import app.data.rubric
import app.ui.theme.noPhotoRectangle
import app.ui.theme.noPhotoSquare
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import coil.compose.AsyncImage

@Composable
fun FeedStoryRow(feedStory: FeedStory, screen: Screen, navController: NavController) {
  val settings = feedStory.settings
  val story = feedStory.story
  val screenWidth = LocalConfiguration.current.screenWidthDp
  val isDarkTheme = isSystemInDarkTheme()
  // Collected with 0f as the starting value, so the first frame shows no progress until the
  // settings flow emits.
  val readProgress = settings.readProgress(story.slug).collectAsState(0f)
  // The threshold is 0.75. Above it the progress bar is hidden in StoryRow and the check icon
  // shows in TextBox; 0.8 gives the icon, while exactly 0.75 still gives the bar.
  val hasProgressOverHalf = readProgress.value > 0.75f
  val hasBeenOpened =
      settings
          .hasBeenOpened(story.slug)
          .collectAsState(false) // fades the row text once the story has been opened
  // Applied only to the headline and dek colours in TextBox; the thumbnail, the progress bar and
  // the whole hero card stay fully opaque.
  val alpha = if (hasBeenOpened.value) 0.4f else 1f
  // Shared across rows; a row shows its selection indicator only when this value equals its own
  // slug.
  val selectedSlug = feedStory.selectedSlug.collectAsState("")

  // Tracking runs before navigation. The tap event depends on the screen (a home tap, or a feed
  // tap that carries the feed), then the open event fires, then the article route is pushed with
  // the same position used for analytics.
  val handleClick = {
    if (screen == Screen.HOME) {
      Analytics.trackHomeFeedTap(story.slug, feedStory.gaPosition)
    } else {
      Analytics.trackFeedTap(feedStory.feed, story.slug, feedStory.gaPosition)
    }
    Analytics.trackArticleOpen(feedStory.gaPosition.position, navController, isDarkTheme, story)
    navController.navigate(
        Screen.articleRoute(
            screen,
            story.slug,
            position = feedStory.gaPosition.position,
        ))
  }

  // A when on a Boolean is exhaustive. Hero rows ignore read progress, opened state and selection.
  when (feedStory.hero) {
    true -> HeroRow(screenWidth, handleClick, story)
    false ->
        StoryRow(
            handleClick,
            selectedSlug,
            story,
            hasProgressOverHalf,
            readProgress,
            screenWidth,
            alpha,
        )
  }
}

@Composable
private fun HeroRow(
    screenWidth: Int,
    handleClick: () -> Unit,
    story: Story,
) {

  // 16:9 hero image
  val imageHeight: Int = screenWidth * 9 / 16

  Card {
    Column(
        modifier =
            Modifier.clickable(
                    onClick = handleClick,
                )
                .fillMaxWidth()) {
          Box(
              modifier = Modifier.size(screenWidth.dp, imageHeight.dp).padding(vertical = 0.dp),
          ) {
            AsyncImage(
                model = story.heroImage()?.url?.imageUrlSizedTo(screenWidth),
                contentDescription = "Image of ${story.shortHeadline()}",
                modifier = Modifier.size(screenWidth.dp, imageHeight.dp),
                placeholder = noPhotoRectangle(isSystemInDarkTheme()),
                contentScale = ContentScale.Crop,
            )
            // The flag overlay is drawn over the image only when the story has a special-content
            // flag.
            story.specialContentFlag()?.let { SwipeView(it) }
          }
          Text(
              story.shortHeadline(),
              modifier =
                  Modifier.padding(horizontal = 16.dp).padding(top = 20.dp).padding(bottom = 8.dp),
              style = TextStyles.heroTitle,
              overflow = TextOverflow.Ellipsis,
              maxLines = 3,
          )
          // A missing dek renders as an empty Text that still keeps its horizontal padding.
          Text(
              story.dek() ?: "",
              modifier = Modifier.padding(horizontal = 16.dp),
              style = TextStyles.heroDek,
              overflow = TextOverflow.Ellipsis,
              maxLines = 2,
          )
          Row(
              modifier =
                  Modifier
                      .padding(horizontal = 16.dp)
                      .padding(top = 12.dp)
                      .padding(bottom = 18.dp)
                      .fillMaxWidth(),
              horizontalArrangement = Arrangement.SpaceBetween,
              verticalAlignment = Alignment.Top,
          ) {
            // This is the only weighted child, so it gets whatever width the spacer and button
            // leave; long rubrics wrap to two lines and then ellipsize.
            Text(
                story.rubric() ?: "",
                modifier = Modifier.padding(top = 2.dp).weight(0.5f),
                color = MaterialTheme.colors.blackOrCitadel,
                style = TextStyles.heroRowLabel,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
            Spacer(
                modifier =
                    Modifier.size(6.dp) // To increase space between the text and the button
            )
            // Uses the same handler as the card, so tapping Read tracks and navigates exactly like
            // tapping the card. IntrinsicSize.Min keeps the button as narrow as its label allows.
            TextButton(
                onClick = handleClick,
                modifier = Modifier.heightIn(30.dp, 36.dp).width(IntrinsicSize.Min),
                border = BorderStroke(1.dp, MaterialTheme.colors.buttonBorder),
            ) {
              Text("Read")
            }
          }
        }
  }
}

@Composable
private fun StoryRow(
    handleClick: () -> Unit,
    selectedSlug: State<String>,
    story: Story,
    hasProgressOverHalf: Boolean,
    readProgress: State<Float>,
    screenWidth: Int,
    alpha: Float
) {
  Box(
      modifier =
          Modifier.clickable(
                  onClick = handleClick,
              )
              .height(106.dp + 0.5.dp)
              .fillMaxWidth(),
  ) {
    Column {
      // The bar and the check icon are exclusive: the bar shows up to 0.75 progress, and the icon
      // shows above it.
      if (!hasProgressOverHalf) {
        ProgressView(readProgress.value, Screen.HOME)
      }

      // Passes a 90 by 90 thumbnail and an 8dp gap between text and image; TextBox derives its
      // width from these same numbers.
      SingleStoryRow(story, 90, 90, hasProgressOverHalf, screenWidth, 8, alpha)
    }
    // Later children of the Box are drawn over the column, in order: the indicator, the flag, then
    // the divider.
    SelectionIndicator(selectedSlug.value == story.slug)
    story.specialContentFlag()?.let { SwipeView(it) }
    Divider(color = MaterialTheme.colors.buttonBorder, thickness = 0.5.dp)
  }
}

@Composable
private fun SingleStoryRow(
    story: Story,
    imageWidth: Int,
    imageHeight: Int,
    hasProgressOverHalf: Boolean,
    screenWidth: Int,
    gap: Int,
    alpha: Float
) {

  Row(
      modifier = Modifier.padding(horizontal = 16.dp).padding(vertical = 10.dp),
  ) {
    TextBox(hasProgressOverHalf, screenWidth, gap, imageWidth, imageHeight, story, alpha)
    AsyncImage(
        model = story.thumbnailUrl(),
        contentDescription = "Image of ${story.shortHeadline()}",
        modifier = Modifier.size(imageWidth.dp, imageHeight.dp),
        placeholder = noPhotoSquare(isSystemInDarkTheme()),
        contentScale = ContentScale.Crop,
    )
  }
}

@Composable
private fun TextBox(
    hasProgressOverHalf: Boolean,
    screenWidth: Int,
    gap: Int,
    imageWidth: Int,
    imageHeight: Int,
    story: Story,
    alpha: Float
) {
  Box(
      contentAlignment = Alignment.CenterStart,
      modifier = Modifier,
  ) {
    // The icon sits in the same Box as the text column and is drawn behind it, centred vertically
    // at the start.
    if (hasProgressOverHalf) {
      Image(
          painter = painterResource(R.drawable.ic_checkblue_circle),
          contentDescription = "This story has been read.",
          modifier = Modifier.size(100.dp, 72.dp),
          contentScale = ContentScale.Fit,
      )
    }
    Column(
        verticalArrangement = Arrangement.Top,
        modifier =
            Modifier.width((screenWidth - (16 * 2 + imageWidth)).dp)
                .height(imageHeight.dp)
                .padding(end = gap.dp),
    ) {
      // Headline and dek each stop at two lines with an ellipsis, so the text stays within the
      // fixed column height.
      Text(
          story.shortHeadline(),
          style = TextStyles.rowTitle,
          color = MaterialTheme.colors.onSurface.copy(alpha = alpha),
          overflow = TextOverflow.Ellipsis,
          maxLines = 2,
      )
      Spacer(modifier = Modifier.height(6.dp))
      Text(
          story.dek() ?: "",
          style = TextStyles.rowDek,
          color = MaterialTheme.colors.onSurface.copy(alpha = alpha),
          overflow = TextOverflow.Ellipsis,
          maxLines = 2,
      )
    }
  }
}
