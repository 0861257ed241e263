/*
 * Compose views for a screen's load state and for image credits. ViewStateHandler keeps no state
 * of its own: it picks Spinner, LoadError or the caller's content from the Status passed in. The
 * view therefore changes only when the caller recomposes it with a new Status. ImageCreditOverlay
 * draws nothing when there is no credit text.
 */
package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.settings.StringKey
import app.settings.StringResolver
import app.ui.theme.Typography

/**
 * Busy shows the spinner, Idle (a failed load) the error with its two ways out: refresh loads
 * again, override shows the content that is already there.
 */
@Composable
fun ViewStateHandler(
    viewState: Status,
    content: @Composable () -> Unit,
    refresh: () -> Unit,
    override: () -> Unit
) {
    when (viewState) {
        Status.Busy -> Spinner()
        Status.Idle -> LoadError(onRetry = refresh, onReady = override)
        Status.Done -> content()
    }
}

@Composable
fun Spinner() {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = MaterialTheme.colors.primary)
    }
}

@Composable
fun LoadError(onRetry: () -> Unit, onReady: () -> Unit) {
    Column(
        Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The message can be replaced from remote config through StringResolver; the two button
        // labels are fixed text.
        Text(StringResolver.resolve(StringKey.ERROR), color = MaterialTheme.colors.onSurface, style = Typography.lead)
        // Retry calls refresh and Continue calls override, as ViewStateHandler wires them.
        Button(onClick = onRetry, modifier = Modifier.padding(top = 16.dp)) { Text("Retry") }
        TextButton(onClick = onReady) { Text("Continue") }
    }
}

/** The photographer's credit, small and white on a dark band over the image's corner. */
@Composable
fun ImageCreditOverlay(credit: String?) {
    if (credit.isNullOrEmpty()) return
    // The band is only as large as the text plus 4dp by 2dp of padding; placing it over the
    // image's corner is up to the caller's layout.
    Text(
        credit,
        Modifier.background(Color.Black.copy(alpha = 0.5f)).padding(horizontal = 4.dp, vertical = 2.dp),
        color = Color.White,
        style = Typography.credit
    )
}
