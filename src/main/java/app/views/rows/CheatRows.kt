/*
 * Composable functions that each draw one kind of row in a cheat view from a row data object: the
 * headline, a numbered rubric with its relative publish time, a read-it-at link beside a share
 * button, and an uppercased section label. Each function is independent and shares no state with
 * the others. Only the read-it-at row takes a NavController. Its link logs an analytics event and
 * then navigates to a route built from the URL-encoded link.
 */
package app.views.rows

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ThumbUp
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import app.analytics.Analytics
import app.data.readItAtName
import app.data.readItAtUrl
import app.navigation.Screen
import app.settings.StringKey
import app.settings.shareButtonClick
import app.settings.stringResolve
import app.ui.theme.Typography
import app.ui.theme.buttonColor
import app.ui.theme.buttonTextColor
import app.ui.theme.captionColor
import app.utils.timeAgo
import java.net.URLEncoder

@Composable
fun renderCheatHeadlineRow(cheatHeadline: CheatHeadline) {
    Row(modifier = Modifier
        .fillMaxWidth()
        .padding(bottom = 14.dp)
        .padding(horizontal = 16.dp)) {
        Text(cheatHeadline.headline, style = Typography.displayMediumAlt)
    }
}

@Composable
fun renderCheatHeaderRow(cheatHeader: CheatHeader) {
    // viewOrder is treated as zero-based and shown one-based, with null counted as 0, so null or 0
    // gives "1. " and 4 gives "5. ".
    val outlinedCopy = (((cheatHeader.viewOrder) ?: 0) + 1).toString() + ". "
    // A null rubric leaves only the number prefix visible.
    val rubric = cheatHeader.rubric?.uppercase() ?: ""
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 20.dp, bottom = 12.dp)
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = outlinedCopy + rubric,
            color = MaterialTheme.colors.primary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = Typography.labelMedium
        )
        // SpaceBetween pushes the relative publish time to the right end, opposite the rubric.
        Text(
            text = timeAgo(cheatHeader.pubDate),
            style = Typography.labelSmallAlt,
            color = MaterialTheme.colors.buttonColor()
        )
    }
}

@Composable
fun renderCheatReadItAtRow(cheatReadItAt: CheatReadItAt, navController: NavController) {
    val cheat = cheatReadItAt.cheat
    val readItAtName = cheat.readItAtName()?.uppercase()
    val url = cheat.readItAtUrl()
    val context = LocalContext.current
    // If encoding throws, for example on a null url, runCatching turns the failure into null and
    // the click does nothing. An empty encoded string is skipped as well, so analytics is only
    // logged when navigation actually happens.
    val onReadClick: () -> Unit = {
        // The encoded URL is passed on as a navigation route argument
        runCatching { URLEncoder.encode(url, "UTF-8") }.getOrNull()?.let { encodedUrl ->
            if (encodedUrl.isNotEmpty()) {
                // The position sent is one-based, with a null cheatOrder counted as the first
                // item, so a cheatOrder of 2 is reported as 3.
                Analytics.trackReadItAt(
                    Screen.CHEATVIEW,
                    cheat,
                    (cheat.cheatOrder ?: 0) + 1
                )
                navController.navigate(Screen.routeFor(encodedUrl))
            }
        }
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The link button appears only when both the URL and the publisher name are non-null.
        // Otherwise the row holds just the spacer and the share button.
        url?.let {
            readItAtName?.let {
                Button(
                    onClick = onReadClick,
                    elevation = ButtonDefaults.elevation(0.dp),
                    colors = ButtonDefaults.buttonColors(backgroundColor = Color.Transparent)
                ) {
                    // Here `it` is the uppercased readItAtName from the inner let, not the url.
                    Text(
                        text = stringResolve(StringKey.READ_IT_EXTERNAL) + " $it >",
                        style = Typography.labelSmall,
                        color = MaterialTheme.colors.captionColor
                    )
                }
            }
        }
        // With SpaceBetween, this zero-minimum spacer keeps the share button pushed to the right
        // whether or not the link button is shown.
        Spacer(Modifier.widthIn(min = 0.dp))
        Button(
            onClick = { cheat.shareButtonClick(context, Screen.CHEATVIEW) },
            elevation = ButtonDefaults.elevation(0.dp),
            colors = ButtonDefaults.buttonColors(backgroundColor = Color.Transparent)
        ) {
            // The icon has a null content description because the text label beside it already
            // names the action.
            Icon(Icons.Filled.ThumbUp, contentDescription = null, tint = buttonTextColor())
            Spacer(Modifier.width(8.dp))
            Text(
                stringResolve(StringKey.SHARE_BUTTON).lowercase(),
                style = Typography.button,
                color = buttonTextColor()
            )
        }
    }
}

@Composable
fun renderCheatVerticalRow(cheatSection: CheatSection) {
    Row(modifier = Modifier
        .fillMaxWidth()
        .padding(bottom = 16.dp)
        .padding(horizontal = 16.dp)) {
        // The section name is uppercased for display and is otherwise shown as it is.
        Text(
            text = cheatSection.section.uppercase(),
            style = Typography.overlineAlt,
            color = MaterialTheme.colors.captionColor
        )
    }
}
