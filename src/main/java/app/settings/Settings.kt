package app.settings

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import app.api.AppSection
import app.utils.Logger2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.datetime.Clock

internal class Settings {

    /**
     * A cold wrapper: each collect subscribes to cacheFlow again and maps every Preferences value
     * to one Boolean.
     */
    internal class FirstBooleanPrefFlow(private val cacheFlow: Flow<Preferences>) : Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            cacheFlow.collect(FirstBooleanPrefCollector(collector))
        }
    }

    internal class FirstBooleanPrefCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<Preferences> {
        override suspend fun emit(value: Preferences) {
            // A missing key reads as false. The flow emits on every Preferences emission, even
            // when this key is unchanged.
            collector.emit(value[PreferenceKeys.onboardPushKey] ?: false)
        }
    }

    internal class SecondBooleanPrefFlow(private val cacheFlow: Flow<Preferences>) : Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            cacheFlow.collect(SecondBooleanPrefCollector(collector))
        }
    }

    internal class SecondBooleanPrefCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<Preferences> {
        override suspend fun emit(value: Preferences) {
            collector.emit(value[PreferenceKeys.onboardRegisterKey] ?: false)
        }
    }

    internal class BothNotMemberFlow(private val cacheFlow: Flow<Preferences>) : Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            cacheFlow.collect(BothNotMemberCollector(collector))
        }
    }

    internal class BothNotMemberCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<Preferences> {
        override suspend fun emit(value: Preferences) {
            val playStore = AccessStatus.parse(value[PreferenceKeys.playStoreStatusKey])
            val tinyPass = AccessStatus.parse(value[PreferenceKeys.tinyPassStatusKey])
            // True when neither source reports MEMBER, whatever else either of them holds.
            collector.emit(playStore != AccessStatus.MEMBER && tinyPass != AccessStatus.MEMBER)
        }
    }

    internal class MemberUndeterminedFlow(private val cacheFlow: Flow<Preferences>) : Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            cacheFlow.collect(MemberUndeterminedCollector(collector))
        }
    }

    internal class MemberUndeterminedCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<Preferences> {
        override suspend fun emit(value: Preferences) {
            val playStore = AccessStatus.parse(value[PreferenceKeys.playStoreStatusKey])
            val tinyPass = AccessStatus.parse(value[PreferenceKeys.tinyPassStatusKey])
            // True only in the single combination of a Play Store MEMBER with an UNDETERMINED
            // tinyPass status; any other pair gives false.
            collector.emit(playStore == AccessStatus.MEMBER && tinyPass == AccessStatus.UNDETERMINED)
        }
    }

    internal class NotMemberOrUndeterminedFlow(private val cacheFlow: Flow<Preferences>) : Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            cacheFlow.collect(NotMemberOrUndeterminedCollector(collector))
        }
    }

    internal class NotMemberOrUndeterminedCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<Preferences> {
        override suspend fun emit(value: Preferences) {
            val playStore = AccessStatus.parse(value[PreferenceKeys.playStoreStatusKey])
            val tinyPass = AccessStatus.parse(value[PreferenceKeys.tinyPassStatusKey])
            collector.emit(playStore != AccessStatus.MEMBER || tinyPass == AccessStatus.UNDETERMINED)
        }
    }

    internal class KeyNotUndeterminedFlow(private val cacheFlow: Flow<Preferences>) : Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            cacheFlow.collect(KeyNotUndeterminedCollector(collector))
        }
    }

    internal class KeyNotUndeterminedCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<Preferences> {
        override suspend fun emit(value: Preferences) {
            val tinyPass = AccessStatus.parse(value[PreferenceKeys.tinyPassStatusKey])
            collector.emit(tinyPass != AccessStatus.UNDETERMINED)
        }
    }

    internal class MemberOrKeyDeterminedFlow(private val cacheFlow: Flow<Preferences>) : Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            cacheFlow.collect(MemberOrKeyDeterminedCollector(collector))
        }
    }

    internal class MemberOrKeyDeterminedCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<Preferences> {
        override suspend fun emit(value: Preferences) {
            val playStore = AccessStatus.parse(value[PreferenceKeys.playStoreStatusKey])
            val tinyPass = AccessStatus.parse(value[PreferenceKeys.tinyPassStatusKey])
            // This is the exact negation of NotMemberOrUndeterminedCollector, so the two flows
            // always emit opposite values for the same Preferences.
            collector.emit(playStore == AccessStatus.MEMBER || tinyPass != AccessStatus.UNDETERMINED)
        }
    }

    // Removes the opened flag and read progress of every given story.
    internal class ClearStoryStatusesAction(private val savedStoryIds: List<String>) {
        suspend operator fun invoke(mutablePrefs: MutablePreferences) {
            Logger2.log(Logger2.LogTag.SETTINGS, "Cleaning " + savedStoryIds.size + " story-statuses from settings.")
            // Removing a key that is absent does nothing, so duplicate or unknown ids are
            // harmless. An empty list only logs.
            savedStoryIds.forEach { storyId ->
                mutablePrefs.remove(PreferenceKeys.storyStatusKey("hasBeenOpened-$storyId"))
                mutablePrefs.remove(PreferenceKeys.storyStatusKey("readProgress-$storyId"))
            }
        }
    }

    internal class SubscriptionStatusFlow(private val cacheFlow: Flow<Preferences>) : Flow<AccessStatus> {
        override suspend fun collect(collector: FlowCollector<AccessStatus>) {
            cacheFlow.collect(SubscriptionStatusCollector(collector))
        }
    }

    internal class SubscriptionStatusCollector(private val collector: FlowCollector<AccessStatus>) : FlowCollector<Preferences> {
        override suspend fun emit(value: Preferences) {
            // Only the tinyPass status is reported here; the Play Store status is ignored.
            collector.emit(AccessStatus.parse(value[PreferenceKeys.tinyPassStatusKey]))
        }
    }

    // Resets every section's last service time and the last session time to the current time.
    internal class ClearServiceTimesAction {
        suspend operator fun invoke(mutablePrefs: MutablePreferences) {
            // Each key reads the clock separately, so sections can get timestamps a few
            // milliseconds apart. Keys are set to now rather than removed, so every section looks
            // freshly serviced.
            AppSection.entries.forEach { section ->
                mutablePrefs[PreferenceKeys.lastServiceTimeKey(section)] = Clock.System.now().toEpochMilliseconds()
            }
            mutablePrefs[PreferenceKeys.lastSessionTimeKey] = Clock.System.now().toEpochMilliseconds()
        }
    }
}
