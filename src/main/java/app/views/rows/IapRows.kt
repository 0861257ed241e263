/*
 * Composable rows for the in-app purchase screen: a centered link button, a footer that prompts
 * login, the logo header, and a row of up to two offer buttons. Each is a full-width Row with
 * fixed heights or paddings. Labels come from StringResolver, and offer text comes from each
 * Offer. OfferRow pairs an OffersRow with a parallel list of click handlers by index, styling the
 * first pair primary and the second secondary. The footer's login button records an analytics
 * event before it navigates to the login screen.
 */
package app.views.rows

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import app.iap.Offer
import app.navigation.Screen
import app.analytics.Analytics
import app.settings.StringKey
import app.settings.StringResolver
import app.ui.components.ButtonSize
import app.ui.components.ButtonStyle
import app.ui.components.LinkButton
import app.ui.components.TDBButton
import app.ui.theme.Typography
import app.ui.theme.offerDescriptionColor
import app.ui.theme.tdbLogoRectangular

/**
 * Shows a single link button centered in a fixed 76dp-tall strip, and forwards clicks straight to
 * onClick.
 */
@Composable
fun ActionButtonRow(text: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(76.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        LinkButton(
            text = text,
            onClick = onClick
        )
    }
}

/**
 * The footer label and the login button sit side by side, centered, with 8dp between them.
 */
@Composable
fun BottomLoginBar(navController: NavController) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(64.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val footerLabel = StringResolver.resolve(StringKey.IAP_FOOTER_LABEL)
        Text(
            text = footerLabel,
            modifier = Modifier.padding(end = 8.dp),
            color = MaterialTheme.colors.onSurface,
            style = Typography.iapFooterLabel,
        )
        val loginLabel = StringResolver.resolve(StringKey.NAV_BAR_LOGIN)
        // The click handler tracks the event before navigating. The route string is the name of
        // Screen.LOGIN, so it must match the route that screen is registered under in the
        // navigation graph.
        TDBButton(
            text = loginLabel,
            screen = Screen.IAP,
            style = ButtonStyle.SECONDARY,
            size = ButtonSize.SMALL,
            onClick = {
                Analytics.trackNavBarLogin(Screen.IAP, Screen.LOGIN)
                navController.navigate(Screen.LOGIN.name)
            },
        )
    }
}

/**
 * The 54dp top and 24dp bottom padding set the space around the logo.
 */
@Composable
fun LogoRow() {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 54.dp)
            .padding(bottom = 24.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // ContentScale.Fit keeps the logo's aspect ratio inside the 198 by 60dp box, so it may not
        // fill both sides.
        Image(
            painter = tdbLogoRectangular(),
            contentDescription = "Example Gazette Logo",
            modifier = Modifier.size(198.dp, 60.dp),
            contentScale = ContentScale.Fit,
        )
    }
}

/**
 * Offers and actions are matched by position, so rowOfActions[i] must be the handler for
 * rowOfOffers.offers[i]. Only the first two pairs are ever shown.
 */
@Composable
fun OfferRow(rowOfOffers: OffersRow, rowOfActions: List<() -> Unit>) {
    // Two buttons share the width left after the 20dp side paddings and the 12dp gap.
    val buttonWidth = (LocalConfiguration.current.screenWidthDp - 52) / 2

    // Each button column has a fixed width, for example (360 - 52) / 2 = 154dp on a 360dp screen.
    // Integer division drops odd remainders, so 361dp also gives 154dp.
    @Composable
    fun OfferButton(offer: Offer, style: ButtonStyle, onClick: () -> Unit) {
        Column(
            modifier = Modifier.width(buttonWidth.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            TDBButton(
                modifier = Modifier
                    .fillMaxWidth(),
                text = offer.buttonCopy,
                screen = Screen.IAP,
                style = style,
                size = ButtonSize.MEDIUM,
                onClick = onClick,
            )
            Text(
                text = offer.descriptionCopy,
                color = MaterialTheme.colors.offerDescriptionColor,
                textAlign = TextAlign.Center,
                style = Typography.offerDescription,
            )
        }
    }

    Row(
        modifier = Modifier
            .padding(horizontal = 20.dp)
            .padding(top = 32.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Nothing is drawn if either list is empty. Otherwise the first offer gets the primary
        // style and the first action.
        rowOfOffers.offers.takeIf { it.isNotEmpty() && rowOfActions.isNotEmpty() }?.let {
            OfferButton(it[0], ButtonStyle.PRIMARY, rowOfActions[0])

            // The spacer and second button appear only when both lists hold at least two entries.
            // With one button, Arrangement.Start leaves it left-aligned in its half-width column.
            if (it.size > 1 && rowOfActions.size > 1) {
                Spacer(Modifier.width(12.dp))
                OfferButton(it[1], ButtonStyle.SECONDARY, rowOfActions[1])
            }
        }
    }

}
