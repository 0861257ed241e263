/*
 * Builds the onboarding screen from a page model that the view model streams, and splits the
 * display height into a top area of two-thirds and a bottom text area. The top area stacks an
 * optional logo chosen by theme, an optional collage image and the title block. The collage URL is
 * resolved per theme and sized to the screen width, and a bundled placeholder is used when the URL
 * resolves empty. The bottom area always shows one large button. A second button and a link button
 * appear only when the model supplies their text, and each click passes its label to a view model
 * callback.
 */
package app.views

import android.content.res.Resources
import android.util.DisplayMetrics
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import app.ui.theme.CanvasColors
import app.iap.OnboardingModel
import app.iap.OnboardingViewModel
import app.navigation.Screen
import app.settings.StringResolver
import app.settings.imageUrlSizedTo
import app.ui.components.ButtonSize
import app.ui.components.ButtonStyle
import app.ui.components.LinkButton
import app.ui.components.TDBButton
import app.ui.theme.AppTypography
import app.ui.theme.onboardTextBoxColor
import app.utils.Logger2
import kotlin.math.roundToInt

@Composable
fun OnboardingView(
    viewModel: OnboardingViewModel,
) {
    // collectAsState needs a starting value, so initialPage is shown until the pages flow emits.
    // Each read of uiState.value below tracks the latest page and recomposes when it changes.
    val uiState = viewModel.pages.collectAsState(viewModel.initialPage)

    val displayMetricsProvider: () -> DisplayMetrics = {
        Resources.getSystem().displayMetrics
    }
    // The lazy delegate fetches the metrics on first read, which happens right below. They
    // describe the whole device display from system resources, not this window.
    val displayMetrics by lazy(displayMetricsProvider)

    val heightPx = displayMetrics.heightPixels
    // Pixels divided by density give dp: 2400 px at density 3.0 is 800 dp.
    val heightDp = heightPx / displayMetrics.density

    val widthPx = displayMetrics.widthPixels
    val widthDp = widthPx / displayMetrics.density

    // two-thirds of the screen height
    val collageHeight = ((heightDp / 3) * 2).roundToInt()
    // The text area takes the remainder, so the two heights add up to the rounded screen height.
    // For 800 dp, the collage gets 533 (533.33 rounded) and the text box gets 267.
    val textBoxHeight = heightDp.roundToInt() - collageHeight
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Box children stack in declaration order: the logo, then the collage, then titleBox, each
        // drawn over the one before.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(collageHeight.dp)
                .background(MaterialTheme.colorScheme.background),
            contentAlignment = Alignment.Center,
        ) {
            // When the page has no topIcon, nothing is drawn here.
            uiState.value.topIcon?.let { topIcon ->
                val logo = if (isSystemInDarkTheme()) {
                    topIcon.darkIconId
                } else {
                    topIcon.lightIconId
                }
                Image(
                    painter = painterResource(id = logo),
                    // logo; decorative content
                    contentDescription = null,
                    modifier = Modifier.size(
                        width = 261.dp,
                        height = 190.dp,
                    ),
                    contentScale = ContentScale.Fit
                )
            }

            uiState.value.collage?.let { collage ->
                val collageRemoteUrl = collageModel(widthDp.roundToInt(), collage)

                // A null URL means the resolved string was empty. The themed placeholder is then
                // shown as a static image and no network load starts.
                if (collageRemoteUrl != null) {
                    val collageFallback = if (isSystemInDarkTheme()) {
                        collage.placeholderDark
                    } else {
                        collage.placeholderLight
                    }

                    // The themed placeholder shows while the image loads, and the three callbacks
                    // only write to the log.
                    AsyncImage(
                        model = collageRemoteUrl,
                        // illustration; decorative content
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        placeholder = painterResource(id = collageFallback),
                        onLoading = {
                            Logger2.debug(Logger2.LogTag.ONBOARDING, "Collage loading")
                        },
                        onSuccess = {
                            Logger2.debug(Logger2.LogTag.ONBOARDING, "Collage loading success")
                        },
                        onError = {
                            Logger2.error(Logger2.LogTag.ONBOARDING, "Collage loading error")
                        },
                        contentScale = ContentScale.Crop
                    )
                } else {
                    val collageFallback = if (isSystemInDarkTheme()) {
                        collage.placeholderDark
                    } else {
                        collage.placeholderLight
                    }

                    Image(
                        painter = painterResource(id = collageFallback),
                        // illustration; decorative content
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                }
            }

            // titleBox is declared last in the Box, so it draws on top of the logo and collage.
            titleBox(uiState = uiState)
        }

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(textBoxHeight.dp)
                .background(onboardTextBoxColor(MaterialTheme.colorScheme)),
            contentAlignment = Alignment.TopCenter,
        ) {
            // The content column is a fixed 270 dp wide and is centred at the top of the text
            // area.
            Column(
                modifier = Modifier
                    .width(270.dp)
                    .background(onboardTextBoxColor(MaterialTheme.colorScheme)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(
                    modifier = Modifier.padding(
                        top = 40.dp,
                    )
                )
                // This button is always shown. The two optional controls below appear only when
                // their text is non-null.
                TDBButton(
                    text = uiState.value.primaryButtonText,
                    screen = Screen.ONBOARDING,
                    style = ButtonStyle.PRIMARY,
                    size = ButtonSize.LARGE,
                    onClick = {
                        viewModel.onSecondaryClick(uiState.value.primaryButtonText)
                    }
                )

                // The Spacer sits inside the let together with the button, so null secondary text
                // also removes the 4 dp gap.
                uiState.value.secondaryButtonText?.let {
                    Spacer(
                        modifier = Modifier.padding(
                            top = 4.dp,
                        )
                    )
                    TDBButton(
                        text = it,
                        screen = Screen.ONBOARDING,
                        style = ButtonStyle.SECONDARY,
                        size = ButtonSize.LARGE,
                        onClick = {
                            viewModel.onLoginClick(it)
                        }
                    )
                }

                // The same rule applies here: null cancel text drops both the gap and the link
                // button.
                uiState.value.cancelButtonText?.let {
                    Spacer(
                        modifier = Modifier.padding(
                            top = 4.dp,
                        )
                    )
                    LinkButton(
                        text = it,
                        onClick = {
                            viewModel.onPrimaryClick(it)
                        }
                    )
                }
            }
        }
    }
}

@Composable
private fun collageModel(screenWidth: Int, collage: OnboardingViewModel.Collage): String? {
    val resolvedUrl = StringResolver.resolve(
        rawValue = if (isSystemInDarkTheme()) {
            collage.urlDark
        } else {
            collage.urlLight
        }
    )
    if (resolvedUrl.isEmpty()) {
        return null
    }
    return resolvedUrl.imageUrlSizedTo(screenWidth)
}

@Composable
private fun titleBox(
    uiState: State<OnboardingModel>,
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(CanvasColors.Background),
        contentAlignment = Alignment.BottomCenter,
    ) {
        Column(
            modifier = Modifier.width(303.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = uiState.value.title,
                color = MaterialTheme.colorScheme.onBackground,
                textAlign = TextAlign.Center,
                style = AppTypography.dekLarge,
            )
            Spacer(
                modifier = Modifier.padding(
                    top = 6.dp
                )
            )
            Text(
                text = uiState.value.subTitle,
                color = MaterialTheme.colorScheme.onBackground,
                textAlign = TextAlign.Center,
                style = AppTypography.offerTitle,
            )
            // Vertical padding of 20 dp on each side leaves 40 dp between the subtitle and the
            // bottom edge of the collage area.
            Spacer(
                modifier = Modifier.padding(
                    vertical = 20.dp
                )
            )

        }
    }
}
