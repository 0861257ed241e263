/*
 * Lets the user flip a switch between a prod label and a stage label. The switch position is read
 * from the settings' stage environment flow. Each toggle goes to the view model's switchHasChanged
 * before a long toast names the chosen environment.
 */
package app.views

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.ixmetor.app.R
import com.ixmetor.app.viewmodels.EasterEggViewModel

@Composable
fun EasterEggView(viewModel: EasterEggViewModel) {
    val expanded = remember { mutableStateOf(false) }
    val context = LocalContext.current

    // Starts at false, so the switch shows prod until the flow first emits.
    val currentSetting = viewModel.settings.stageEnvironmentFlow().collectAsState(initial = false)

    Row(
        horizontalArrangement = Arrangement.Center,
        modifier = Modifier
            .padding(top = 50.dp)
            .fillMaxSize()
    ) {
        Text(
            text = stringResource(R.string.environment_prod)
        )
        // The checked value comes only from the flow, so the switch moves only once the setting's
        // flow emits the new value.
        Switch(
            checked = currentSetting.value,
            onCheckedChange = { checked ->
                viewModel.switchHasChanged(checked)
                val environment = if (checked) "stage" else "prod"
                Toast.makeText(context, "Environment has been switched to $environment. Shutting app down now...", Toast.LENGTH_LONG)
                    .show()
            },
            enabled = true
        )
        Text(
            text = stringResource(R.string.environment_stage)
        )
    }
}
