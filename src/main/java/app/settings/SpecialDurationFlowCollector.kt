package app.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.datetime.Instant
import kotlinx.coroutines.flow.FlowCollector

internal class SpecialDurationFlowCollector(
    private val collector: FlowCollector<Instant?>
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // An absent key emits null; fromEpochMilliseconds runs only on a stored value.
        val ts = value[PreferenceKeys.lastSessionTimeKey]
            ?.let { Instant.fromEpochMilliseconds(it) }
        collector.emit(ts)
    }
}
