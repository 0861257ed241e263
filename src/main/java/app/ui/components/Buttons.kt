/*
 * Compose buttons for the navigation bar and a plain link button. MembershipButtons turns four
 * Settings flows into state and decides which of the subscribe, register and login or logout
 * buttons to draw, all built on TDBButton. Taps go through navigateToScreen, which logs an
 * analytics event first and then navigates to a string route. Logout goes through showLogoutDialog
 * and only runs when the user confirms. TDBButton derives its colours from the style and from
 * whether the current screen counts as home.
 */
package app.ui.components

import android.app.AlertDialog
import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.ixmetor.app.R
import app.analytics.Analytics
import app.analytics.Analytics.GaAction
import app.analytics.Analytics.GaSourceLabel
import app.navigation.Screen
import app.settings.Settings
import app.settings.StringKey
import app.settings.localizedString
import app.ui.theme.Typography
import app.ui.theme.onCheatAppBarColor
import kotlinx.coroutines.launch

@Composable
internal fun LinkButton(
    text: String,
    onClick: () -> Unit
) {
    // The transparent background leaves only the primary-coloured text visible, so the button
    // reads as a link.
    Button(
        onClick = onClick,
        colors = ButtonDefaults.buttonColors(backgroundColor = Color.Transparent)
    ) {
        Text(text = text, color = MaterialTheme.colors.primary, style = Typography.credit)
    }
}

@Composable
internal fun MembershipButtons(
    settings: Settings,
    navController: NavHostController,
    screen: Screen
) {
    // This scope is tied to the composition, so a logout coroutine that is still running is
    // cancelled if these buttons leave the composition.
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // Each flow starts as false, so every button stays hidden until its flow emits.
    val canShowLogin by settings.canShowLogin.collectAsState(false)
    val isLoggedIn by settings.isLoggedIn.collectAsState(false)
    val canShowJoin by settings.canShowJoin.collectAsState(false)
    val canShowRegister by settings.canShowRegister.collectAsState(false)
    // The tracking call runs only after settings.logout() returns. It passes a null destination,
    // unlike the navigation taps, which pass their route.
    val onLogout: () -> Unit = {
        scope.launch {
            settings.logout()
            Analytics.trackNavBarLogin(screen, null)
        }
    }

    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.End) {
        // Subscribe and register are hidden on the IAP screen itself. Both can show side by side
        // when both flags are true.
        if (canShowJoin && screen != Screen.IAP) {
            TDBButton(
                text = localizedString(StringKey.NAV_BAR_SUBSCRIBE),
                style = ButtonStyle.PRIMARY,
                screen = screen,
                size = ButtonSize.SMALL
            ) {
                // The route is the destination's name followed by "/" and the navbar source label.
                navigateToScreen(screen, navController, Screen.IAP, "/" + GaSourceLabel.NAVBAR.value)
            }
        }
        if (canShowRegister && screen != Screen.IAP) {
            TDBButton(
                text = localizedString(StringKey.NAV_BAR_REGISTER),
                screen = screen,
                style = ButtonStyle.PRIMARY,
                size = ButtonSize.SMALL
            ) {
                // Register reuses the IAPPOST action label as its route suffix instead of the
                // navbar source label.
                navigateToScreen(screen, navController, Screen.REGISTER, "/" + GaAction.IAPPOST.label)
            }
        }
        // The spacer appears whenever login shows, even when no other button precedes it.
        if (canShowLogin) {
            Spacer(Modifier.width(8.dp))
            TDBButton(
                text = localizedString(if (isLoggedIn) StringKey.NAV_BAR_LOGOUT else StringKey.NAV_BAR_LOGIN),
                screen = screen,
                style = ButtonStyle.SECONDARY,
                size = ButtonSize.SMALL
            ) {
                // isLoggedIn is the latest collected value at tap time, which decides between the
                // dialog and navigating to login.
                if (isLoggedIn) {
                    // The callback gets false on cancel, so only a confirmed dialog logs out.
                    showLogoutDialog(context) { log ->
                        if (log) onLogout()
                    }
                } else {
                    // An empty suffix makes the route just the destination's name.
                    navigateToScreen(screen, navController, Screen.LOGIN, "")
                }
            }
        }
    }
}

@Composable
internal fun TDBButton(
    text: String,
    screen: Screen,
    style: ButtonStyle,
    size: ButtonSize,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // PRIMARY and SECONDARY swap their two text colours depending on whether the screen is home.
    val contentColor = when (style) {
        ButtonStyle.PRIMARY -> when (Screen.isHome(screen)) {
            true -> MaterialTheme.colors.onPrimary
            false -> onCheatAppBarColor(MaterialTheme.colors)
        }
        ButtonStyle.SECONDARY -> when (Screen.isHome(screen)) {
            true -> onCheatAppBarColor(MaterialTheme.colors)
            false -> MaterialTheme.colors.primary
        }
    }
    // For example, PRIMARY off the home screen gets an onPrimary fill with onCheatAppBarColor
    // text, while SECONDARY is always transparent.
    val backgroundColor = when (style) {
        ButtonStyle.PRIMARY -> when (Screen.isHome(screen)) {
            true -> Color.White
            false -> MaterialTheme.colors.onPrimary
        }
        ButtonStyle.SECONDARY -> Color.Transparent
    }
    OutlinedButton(
        onClick = onClick,
        modifier = modifier
            .heightIn(max = when (size) {
                ButtonSize.SMALL -> 27.dp
                ButtonSize.MEDIUM, ButtonSize.LARGE -> 36.dp
            })
            .then(if (size == ButtonSize.LARGE) Modifier.fillMaxWidth() else Modifier),
        // primary buttons are outlined in their fill colour, secondary ones in their text colour
        border = BorderStroke(1.dp, if (style == ButtonStyle.PRIMARY) backgroundColor else contentColor),
        colors = ButtonDefaults.buttonColors(backgroundColor = backgroundColor)
    ) {
        // The text style also follows the size.
        Text(text, color = contentColor, style = Typography.cardCaptionAlias(size))
    }
}

private fun navigateToScreen(
    screen: Screen,
    navController: NavHostController,
    route: Screen,
    analyticsLabel: String
) {
    // The event is logged before navigating, with both the current screen and the destination.
    Analytics.trackNavBarLogin(screen, route)
    navController.navigate("${route.name}$analyticsLabel")
}

internal fun showLogoutDialog(
    context: Context,
    result: (Boolean) -> Unit
) {
    // Builder.show() creates and displays the dialog. If it is dismissed by back or an outside
    // tap, result is never called.
    AlertDialog.Builder(context, R.style.CheatsheetDialogTheme).run {
        setTitle(localizedString(StringKey.LOGOUT_ALERT_TITLE))
        setMessage(localizedString(StringKey.LOGOUT_ALERT_MESSAGE))
        // Both listeners ignore the dialog and button-index arguments.
        setPositiveButton(localizedString(StringKey.LOGOUT_ALERT_CONFIRM)) { d, i ->
            result(true)
        }
        setNegativeButton(localizedString(StringKey.LOGOUT_ALERT_CANCEL)) { d, i ->
            result(false)
        }
        show()
    }
}
