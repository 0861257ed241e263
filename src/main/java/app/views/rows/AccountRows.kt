/*
 * Draws the rows of the account menu: an upper-case section heading, a tappable item with an
 * optional chevron and its own divider, and a centered version caption. A tap on an item goes to
 * openAccountItem, which picks a navigation route, an e-mail intent or the web view route from the
 * item's submenu and link scheme. Items flagged for members compose nothing at all when
 * AccessStatus reports no membership.
 */
package app.views.rows

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import app.navigation.Screen
import app.settings.AccessStatus
import app.ui.theme.Typography
import app.ui.theme.buttonBorder
import app.ui.theme.captionColor
import app.ui.theme.iconTint
import app.utils.IntentUtils

@Composable
fun accountSectionRow(accountSection: AccountSection) {
    // The padding is 24dp above and 8dp below, which sets the heading closer to the items under it
    // than to the group before it.
    Row(modifier = Modifier
        .fillMaxWidth()
        .padding(top = 24.dp, bottom = 8.dp)
        .padding(horizontal = 16.dp)) {
        // The title is upper-cased when drawn, so the section data may hold it in any case.
        Text(
            text = accountSection.title.uppercase(),
            color = MaterialTheme.colors.captionColor,
            style = Typography.overlineAlt
        )
    }
}

@Composable
fun accountItemRow(accountItem: AccountItem, navController: NavController) {
    // Items marked for members are not drawn for anyone else.
    if (accountItem.showOnlyForMembers && !AccessStatus.isMember()) return
    // The context is read here during composition, because the click lambda runs outside
    // composition, where composition locals cannot be read; openAccountItem needs it for the
    // e-mail intent.
    val context = LocalContext.current
    // clickable comes before padding, so the touch target spans the full row width, padding
    // included.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .clickable { openAccountItem(accountItem, context, navController) }
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(accountItem.title, color = MaterialTheme.colors.onSurface, style = Typography.lead)
        if (accountItem.chevron) {
            Icon(Icons.Filled.KeyboardArrowRight, contentDescription = null, tint = MaterialTheme.colors.iconTint)
        }
    }
    // The divider follows the Row, so each shown item gets its own separator; an item hidden by
    // the member check returns early and leaves no divider either.
    Divider(color = MaterialTheme.colors.buttonBorder, thickness = 0.5.dp)
}

/**
 * A submenu opens the account page narrowed to it (its link is the query), a native:// link the
 * screen it names, a mailto: link an e-mail, and any other link the in-app web page.
 */
private fun openAccountItem(accountItem: AccountItem, context: Context, navController: NavController) {
    val uri = Uri.parse(accountItem.link)
    when {
        // The submenu check comes first, so an item with a submenu opens the submenu route
        // whatever scheme its link has. The link is Uri.encode'd so it stays one route segment:
        // "a/b" becomes "a%2Fb".
        accountItem.subMenu != null ->
            navController.navigate("${Screen.ACCOUNTSUBMENU.name}/${Uri.encode(accountItem.link)}")
        // When fromDeepLink finds no screen for the link, the tap does nothing.
        uri.scheme == "native" -> Screen.fromDeepLink(uri)?.let { navController.navigate(it.name) }
        // The whole link, "mailto:" included, is handed to the e-mail helper.
        uri.scheme == "mailto" -> IntentUtils.sendEmail(context, accountItem.link)
        else -> navController.navigate(Screen.webViewRoute(accountItem.link))
    }
}

@Composable
fun accountVersionRow(accountVersion: AccountVersion) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 24.dp),
        horizontalArrangement = Arrangement.Center
    ) {
        Text(accountVersion.version, color = MaterialTheme.colors.captionColor, style = Typography.caption)
    }
}
