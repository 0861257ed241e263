/*
 * Compose renderers for the rows of an article screen: each function takes one row model and draws
 * it, mostly as a full-width Row with a 24dp horizontal inset. The functions share no state; they
 * read theme colors and ArticleTextStyles, plus a few Compose locals (configuration, context). The
 * recirculation row is the only one that navigates: a tap logs an analytics event, then opens the
 * story route through the NavController. The publication-date row converts an instant to New York
 * local time, and the share footer passes the Android context to shareButtonClick.
 */
package app.views.rows

import app.analytics.Analytics
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.primarySurface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.ixmetor.app.R
import coil.compose.AsyncImage
import app.ui.components.SwipeView
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toJavaLocalDateTime
import kotlinx.datetime.toLocalDateTime
import app.data.Story
import app.data.isObsessed
import app.data.shortHeadline
import app.data.specialContentFlag
import app.navigation.Screen
import app.ui.theme.ArticleTextStyles
import app.ui.theme.buttonBorder
import app.ui.theme.dekText
import app.ui.theme.mutedText
import app.ui.theme.noPhotoSquare
import app.ui.theme.tdbLogoRectangular
import app.settings.StringKey as TextKey
import app.settings.shareButtonClick
import app.settings.thumbnailUrl
import app.settings.localizedString as textFor

import java.time.format.DateTimeFormatter
import java.util.Locale

// ─── Headline ─────────────────────────────────────────────────────────────────

@Composable
fun ArticleHeadLineRow(articleHeadline: ArticleHeadline) {
    // Chained padding calls add up, so the text gets 24dp on both sides and 10dp below.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 10.dp)
            .padding(horizontal = 24.dp)
    ) {
        Text(
            articleHeadline.headline,
            style = ArticleTextStyles.headline,
        )
    }
}

// ─── Rubric ───────────────────────────────────────────────────────────────────

@Composable
fun ArticleRubricRow(articleRubric: ArticleRubric) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 10.dp)
            .padding(horizontal = 24.dp),
    ) {
        // Kotlin's uppercase() is locale-invariant, so the rubric casing does not change with the
        // device language.
        Text(
            text = articleRubric.rubric.uppercase(),
            color = MaterialTheme.colors.primary,
            style = ArticleTextStyles.rubric,
        )
    }
}

// ─── Byline ───────────────────────────────────────────────────────────────────

@Composable
fun ArticleBylineRow(articleByline: ArticleByline) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 2.dp)
            .padding(horizontal = 24.dp),
    ) {
        Text(
            text = articleByline.authors,
            color = MaterialTheme.colors.mutedText,
            style = ArticleTextStyles.byline,
        )
    }
}

// ─── Dek ──────────────────────────────────────────────────────────────────────

@Composable
fun ArticleDekRow(articleDek: ArticleDek) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp)
            .padding(horizontal = 24.dp),
    ) {
        Text(
            text = articleDek.dek,
            color = MaterialTheme.colors.dekText,
            style = ArticleTextStyles.dek,
        )
    }
}

// ─── Recirc Header ────────────────────────────────────────────────────────────

/**
 * Recirculation header text followed by a thin and a thick divider line.
 */
@Composable
fun ArticleRecircHeaderRow(articleRecircHeader: ArticleRecircHeader) {
    // The section match ignores case. A null section uses the TDB header text.
    val isObsessed = articleRecircHeader.sectionName?.lowercase() == "obsessed"
    // For example, a section of "OBSESSED" picks RECIRC_HEADER_OBSESSED, while "News" picks
    // RECIRC_HEADER_TDB.
    val key = if (isObsessed) TextKey.RECIRC_HEADER_OBSESSED else TextKey.RECIRC_HEADER_TDB
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp)
            .padding(horizontal = 24.dp),
    ) {
        Column {
            Text(
                text = textFor(key),
                color = MaterialTheme.colors.onSurface,
                style = ArticleTextStyles.recircHeader,
            )
            // The 1dp rule has 2dp of padding above and below, and the 2dp rule sits directly
            // beneath it, forming a double underline.
            Divider(
                modifier = Modifier.padding(vertical = 2.dp),
                color = MaterialTheme.colors.onSurface,
                thickness = 1.dp,
            )
            Divider(
                color = MaterialTheme.colors.onSurface,
                thickness = 2.dp,
            )
        }
    }
}

// ─── Recirculation Row ────────────────────────────────────────────────────────

/**
 * Recirculated story: a separator line, then the text column and a square
 * thumbnail; tapping the row tracks the click and opens the story.
 */
@Composable
fun ArticleRecircRow(
    articleRecirc: ArticleRecirc,
    navController: NavController,
) {
    // The screen width in dp sizes the text column, so the text and the fixed-size thumbnail share
    // one row.
    val screenWidthDp = LocalConfiguration.current.screenWidthDp
    val story = articleRecirc.story
    // The analytics event is recorded first, then the app navigates to the article route built
    // from the story slug.
    val onClick = {
        Analytics.trackArticleRecirc(false, articleRecirc.fromStory, story)
        navController.navigate(Screen.articleRoute(Screen.ARTICLE, story.slug))
    }

    // The width is the screen minus the image and 48dp of outer inset (24dp per side). For
    // example, at 360dp with a 90dp image the column is 222dp wide, and the 8dp end padding leaves
    // 214dp for text.
    @Composable
    fun TextColumn(
        screenWidth: Int,
        imageWidth: Int,
        imageHeight: Int,
        endPadding: Int,
        story: Story,
    ) {
        // Obsessed parent: story's obsessed coverage; obsessed story: "Obsessed"; otherwise the category name.
        val rubric: String? = if (articleRecirc.fromStory.isObsessed()) {
            // Only the first character is capitalised, so "travel" becomes "Travel"; a null
            // anywhere in the chain gives a null rubric.
            articleRecirc.story.taxonomy?.obsessed?.coverage?.replaceFirstChar { it.uppercase(Locale.ROOT) }
        } else if (articleRecirc.story.isObsessed()) {
            "Obsessed"
        } else {
            articleRecirc.story.taxonomy?.section?.name
        }
        Column(
            modifier = Modifier
                .width((screenWidth - (imageWidth + 48)).dp)
                .height(imageHeight.dp)
                .padding(end = endPadding.dp),
            verticalArrangement = Arrangement.Top,
        ) {
            // A null rubric renders as an empty line, which still takes up the rubric's line
            // height above the headline.
            Text(
                text = (rubric ?: "").uppercase(),
                color = MaterialTheme.colors.primary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = ArticleTextStyles.recircRubric,
            )
            Spacer(Modifier.height(2.dp))
            // The headline is capped at two lines and the byline at one, so the text fits within
            // the 90dp column height.
            Text(
                text = story.shortHeadline(),
                color = MaterialTheme.colors.onSurface,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = ArticleTextStyles.recircHeadline,
            )
            Spacer(Modifier.height(6.dp))
            Text(
                text = story.authors ?: "",
                color = MaterialTheme.colors.mutedText,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = ArticleTextStyles.recircByline,
            )
        }
    }

    // TextColumn receives the literal 90 for width and height, so its layout matches the thumbnail
    // only while imageSize is also 90.
    val imageSize = 90
    // The height is 0.5dp of divider, plus 12dp of vertical padding above and below the row, plus
    // the 90dp image: 114.5dp in total.
    Column(
        modifier = Modifier
            .height(0.5.dp + (24.dp + imageSize.dp))
            .padding(horizontal = 24.dp),
    ) {
        // The first item's separator uses a fixed color instead of the theme color.
        val lineColor = if (articleRecirc.index == 0) Color.Transparent else MaterialTheme.colors.buttonBorder
        Divider(
            color = lineColor,
            thickness = 0.5.dp,
        )
        // clickable comes before padding, so the tappable area includes the 12dp padding above and
        // below.
        Row(
            Modifier
                .clickable(onClick = onClick)
                .fillMaxWidth()
                .padding(vertical = 12.dp),
        ) {
            TextColumn(screenWidthDp, 90, 90, 8, story)
            // requiredSize keeps the thumbnail at 90x90 even if the parent offers less space;
            // later children of this Box draw on top of the image.
            Box(
                modifier = Modifier.requiredSize(imageSize.dp, imageSize.dp)
            ) {
                AsyncImage(
                    model = story.thumbnailUrl(),
                    contentDescription = "Image of ${story.shortHeadline()}",
                    modifier = Modifier.requiredSize(imageSize.dp, imageSize.dp),
                    placeholder = noPhotoSquare(isSystemInDarkTheme()),
                    contentScale = ContentScale.Crop,
                )
                // No badge is shown when specialContentFlag returns null.
                story.specialContentFlag()?.let {
                    // Declared after the image in the same Box, the badge is drawn over the
                    // thumbnail.
                    SwipeView(it, Screen.ARTICLE)
                }
            }
        }
    }
}

// ─── Vertical Pad ─────────────────────────────────────────────────────────────

@Composable
fun VerticalPaddingRow(verticalPadding: VerticalPadding) {
    // An empty box whose height comes from the model and whose width is zero; it only adds
    // vertical space.
    Box(
        Modifier.height(verticalPadding.height.dp)
    )
}

// ─── Vertical Pub Date ────────────────────────────────────────────────────────

@Composable
fun ArticleVerticalPubDateRow(articleVerticalPubDate: ArticleVerticalPubDate) {
    // A null vertical becomes an empty string, and the check below uses that to leave out the
    // category and the separator.
    val category = articleVerticalPubDate.vertical?.uppercase() ?: ""
    // Any failure in the zone lookup, conversion or formatting is caught and gives an empty date
    // string instead of an exception.
    val pubDate = runCatching {
        val easternTime = articleVerticalPubDate.pubDate.toLocalDateTime(
            TimeZone.of("America/New_York"),
        )
        val localDateTime = easternTime.toJavaLocalDateTime()
        // Month.day.two-digit-year with a 12-hour clock, so a time of 13:05 Eastern renders as
        // 01:05 PM. With no locale given, the AM/PM text follows the default locale.
        val formatter = DateTimeFormatter.ofPattern("MM.dd.yy hh:mm a")
        localDateTime.format(formatter)
    }.getOrNull() ?: ""

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 2.dp, bottom = 10.dp)
            .padding(horizontal = 24.dp),
    ) {
        // The " | " separator is drawn only when there is a category to separate from the date.
        if (category.isNotEmpty()) {
            Text(
                text = category,
                color = MaterialTheme.colors.mutedText,
                style = ArticleTextStyles.pubDateCategory,
            )
            Text(
                text = " | ",
                color = MaterialTheme.colors.mutedText,
                style = ArticleTextStyles.pubDate,
            )
        }
        Text(
            text = pubDate,
            color = MaterialTheme.colors.mutedText,
            style = ArticleTextStyles.pubDate,
        )
    }
}

// ─── Share Footer ─────────────────────────────────────────────────────────────

/**
 * Divider, a row with the share button, and the decorative footer image.
 */
@Composable
fun ArticleShareFooterRow(articleShareFooter: ArticleShareFooter) {
    val context = LocalContext.current

    // Every child is centered and drawn in order, so the divider goes underneath. The share
    // button's background and the 153x56 background box, drawn later, cover the line where they
    // overlap it, leaving the logo on a solid patch.
    Box(
        modifier = Modifier.padding(bottom = 16.dp),
        contentAlignment = Alignment.Center,
    ) {
        Divider(
            modifier = Modifier.padding(horizontal = 24.dp),
            color = MaterialTheme.colors.buttonBorder,
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp)
                .padding(horizontal = 24.dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The click passes the current context, the article screen and the footer's position
            // to shareButtonClick.
            IconButton(
                onClick = {
                    articleShareFooter.article.shareButtonClick(
                        context,
                        Screen.ARTICLE,
                        articleShareFooter.position,
                    )
                },
                modifier = Modifier
                    .size(36.dp, 56.dp)
                    .background(MaterialTheme.colors.primarySurface),
            ) {
                // An unspecified tint keeps the drawable's own colors instead of tinting it with
                // the content color.
                Icon(
                    painter = painterResource(id = R.drawable.common_share_icon),
                    contentDescription = "Share article",
                    modifier = Modifier.size(20.dp),
                    tint = Color.Unspecified,
                )
            }
        }
        // This empty box only paints the primarySurface background behind the logo, at exactly the
        // logo's size.
        Box(
            modifier = Modifier
                .size(153.dp, 56.dp)
                .background(MaterialTheme.colors.primarySurface),
        ) {
        }
        // Crop scales the logo to fill the 153x56 area, trimming whatever falls outside it.
        Image(
            painter = tdbLogoRectangular(),
            contentDescription = "",
            modifier = Modifier.size(153.dp, 56.dp),
            contentScale = ContentScale.Crop,
        )
    }
}
