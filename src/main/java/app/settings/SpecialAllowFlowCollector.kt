/*
 * Emits true only when onboardWelcomeKey holds true; an absent key or a stored false both emit
 * false.
 */
package app.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class SpecialAllowFlowCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        collector.emit(value[PreferenceKeys.onboardWelcomeKey] == true)
    }
}
