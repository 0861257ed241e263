/*
 * Builds the top app bar: a 56.dp row holding a title, logo or back/close button plus membership
 * buttons, and, on top-level screens, a horizontal navigation row beneath it. TDBAppBar derives
 * the colors, title text and membership visibility from the current screen and hands them to
 * TopRow. TopRow chooses between a navigation button and NavTitle, and NavTitle then picks text,
 * logo or nothing. Cheat screens switch the bar to the primary color with a matching content tint.
 */
package app.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import app.navigation.Screen
import app.navigation.navigateBack
import app.settings.Settings
import app.ui.theme.Typography
import app.ui.theme.onCheatAppBarColor
import app.ui.theme.tdbLogoRectangular
import app.views.rows.HorizontalNav
import app.views.rows.HorizontalNavRow
import com.ixmetor.app.R
import com.ixmetor.app.viewmodels.HorizontalNavViewModel

@Composable
fun TDBAppBar(
    settings: Settings,
    horizontalNavViewModel: HorizontalNavViewModel,
    currentScreen: Screen,
    navController: NavHostController
) {
    // Created on each recomposition and used only when the horizontal row is shown for top-level
    // screens.
    val horizontalNav = HorizontalNav(horizontalNavViewModel)
    // Tint and background use the same cheat-screen test, so they always switch together.
    val tint: Color = if (Screen.isCheatScreen(currentScreen)) {
        onCheatAppBarColor(MaterialTheme.colors)
    } else {
        MaterialTheme.colors.onSurface
    }

    val background: Color = if (Screen.isCheatScreen(currentScreen)) {
        MaterialTheme.colors.primary
    } else {
        MaterialTheme.colors.surface
    }
    // Login and register hide the membership buttons, and every other screen shows them.
    val showMembership: Boolean = when (currentScreen) {
        Screen.LOGIN, Screen.REGISTER -> false
        else -> true
    }
    // Only these three screens get text. The empty string for the others is never drawn, because
    // NavTitle shows a logo or nothing for them.
    val title: String = when (currentScreen) {
        Screen.CHEAT -> stringResource(R.string.navigation_cheat_sheet)
        Screen.BROWSE -> stringResource(R.string.navigation_browse)
        Screen.ACCOUNT -> stringResource(R.string.navigation_account)
        else -> ""
    }

    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = background,
        elevation = 6.dp,
    ) {
        Column {
            // currentScreen is passed twice, once as the screen that picks the title and once as
            // the screen that decides the back button.
            TopRow(tint, settings, showMembership, currentScreen, title, currentScreen, navController)
            if (Screen.isTopLevelScreen(currentScreen)) {
                HorizontalNavRow(horizontalNav, navController)
            }
        }
    }
}

@Composable
private fun NavTitle(screen: Screen, title: String, tint: Color, start: Int) {
    // Screens not listed get no title, which leaves the start of the row empty.
    when (screen) {
        Screen.CHEAT, Screen.BROWSE, Screen.ACCOUNT -> NavTitleTextView(title, tint, start)
        // The logo's start padding is 5 less than the text title's, so with start = 16 it gets
        // 11.dp.
        Screen.HOME, Screen.FEED -> Image(
            painter = tdbLogoRectangular(),
            contentDescription = "Evening Courier Logo",
            modifier = Modifier
                .size(width = 138.dp, height = 51.dp)
                .padding(start = (start - 5).dp)
        )

        else -> Unit
    }
}

@Composable
private fun NavTitleTextView(text: String, tint: Color, start: Int) {
    Text(
        text = text,
        modifier = Modifier.padding(start = start.dp),
        color = tint,
        style = Typography.headlineLarge
    )
}

@Composable
private fun TopRow(
    tint: Color,
    settings: Settings,
    showMembership: Boolean,
    titleScreen: Screen,
    title: String,
    currentScreen: Screen,
    navController: NavHostController
) {
    // SpaceBetween puts the title or button at the start and the membership buttons at the end.
    // Only end padding is set here, so the left inset comes from each title's own start padding.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .padding(end = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Overlay screens show a close or back button in place of the title.
        if (Screen.isOverlayScreen(currentScreen)) {
            // A transparent background and null elevation make the button draw as a bare icon over
            // the bar color.
            Button(
                onClick = { navigateBack(currentScreen, navController) },
                elevation = null,
                colors = ButtonDefaults.buttonColors(backgroundColor = Color.Transparent)
            ) {
                // Closeable overlays show a close icon and other overlays show a back arrow. Both
                // call navigateBack with the current screen.
                if (Screen.isCloseableScreen(currentScreen)) {
                    Icon(
                        painter = painterResource(id = R.drawable.close_icon),
                        contentDescription = "close this view",
                        modifier = Modifier.size(24.dp, 24.dp),
                        tint = tint
                    )
                } else {
                    Icon(
                        imageVector = Icons.Default.ArrowBack,
                        contentDescription = "back",
                        tint = tint
                    )
                }
            }
        } else {
            // A start of 16 matches the row's 16.dp end padding.
            NavTitle(titleScreen, title, tint, start = 16)
        }
        // MembershipButtons also receives the current screen.
        if (showMembership) {
            MembershipButtons(settings, navController, currentScreen)
        }
    }
}
