package app.settings

import androidx.datastore.preferences.core.Preferences
import J7.g_2
import kotlinx.coroutines.flow.FlowCollector

internal class SpecialDurationFlowCollector(
    private val collector: FlowCollector<g_2?>
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // An absent key emits null; g_2.b runs only on a stored value.
        val ts = value[PreferenceKeys.lastSessionTimeKey]
            ?.let { g_2.b(it) }
        collector.emit(ts)
    }
}
