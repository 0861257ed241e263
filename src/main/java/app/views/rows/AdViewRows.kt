/*
 * Draws an ad slot row in Compose: a background surface with a caption line above the ad, which is
 * embedded as a platform view through AndroidView. AdSlotRow sizes the row from the ad's declared
 * height plus screen-specific extras, then calls AdView. AdView builds an AdViewContainer, asks
 * the slot's provider for the ad view and places it inside.
 */
package app.views.rows

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import android.view.ViewGroup
import com.ixmetor.app.R
import app.ads.views.AdView
import app.navigation.Screen
import app.ui.theme.Typography
import app.ui.theme.adBackgroundColor
import app.ui.theme.captionColor

@Composable
fun AdSlotRow(adSlot: AdSlot, screen: Screen) {
    adSlot.adDef.adUnitId
    // Screens flagged by needsHorizontalPadding get 20dp on each side, all others none.
    val haladdon = if (Screen.needsHorizontalPadding(screen)) 20 else 0

    // Extra row height for the caption and spacing; for example, a 250dp-high ad gives a 310dp row
    // on CHEATVIEW and 290dp elsewhere.
    val hposition = when(screen) {
        Screen.CHEATVIEW -> 60
        else -> 40
    }
    val topaddon = when(screen) {
        Screen.CHEATVIEW -> 15
        else -> 5
    }

    // Only ARTICLE screens get 12dp above and below the surface.
    val cOffset = if (screen == Screen.ARTICLE) 12 else 0

    Surface (
        modifier = Modifier.padding(vertical = cOffset.dp),
        color = MaterialTheme.colors.adBackgroundColor) {
        Row(
            modifier = Modifier.height((adSlot.adDef.size.height + hposition).dp).fillMaxWidth().padding(horizontal = haladdon.dp),
            horizontalArrangement = Arrangement.Center
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(text = stringResource(id = R.string.ad_byline),
                    modifier = Modifier.padding(top = topaddon.dp, bottom = 6.dp),
                    color = MaterialTheme.colors.captionColor,
                    style = Typography.caption)
                AdView(adSlot = adSlot)
            }
        }
    }
}

@Composable
fun AdView(adSlot: AdSlot) {
    // The factory runs when the platform view is first created, and the container wraps whatever
    // view the provider returns.
    AndroidView(
        factory = {  context ->
            val container = AdViewContainer(context)
            container.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            val adView: AdView = adSlot.adViewModel.getOrCreateAdView(context, adSlot.adDef)
            container.setAdView(adView)
            container
        },
        modifier = Modifier
            .width(adSlot.adDef.size.width.dp)
            .height(adSlot.adDef.size.height.dp)
    )
}
