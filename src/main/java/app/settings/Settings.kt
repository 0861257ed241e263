/*
 * Wraps one preferences DataStore so the app reads each setting as a Flow and changes it with a
 * suspending edit. Reads start from the store's data flow; most getters wrap it in small Flow and
 * FlowCollector pairs that turn each Preferences snapshot into one Boolean or AccessStatus, so a
 * collector gets a new value whenever any stored key changes. Writes go through store.edit with an
 * updater object or a lambda. The membership setters write the status first and then pass it on to
 * AccessStatus. The join, register and login flags are all computed from the Play Store and
 * TinyPass statuses read out of the same snapshot.
 */
package app.settings

import android.content.Context
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import app.api.AppSection
import app.navigation.FeedType
import app.utils.Logger2
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

/**
 * Declared at top level so every Settings instance shares the one DataStore the delegate creates
 * for the "settings" file; DataStore fails when two instances open the same file in one process.
 */
private val Context.settingsStore by preferencesDataStore(name = "settings")

/** The user's state and the app's own records, kept in a preferences DataStore (one per app). */
class Settings(context: Context) {
    // Going through applicationContext ties the store to the application rather than to whichever
    // Context built this object.
    private val store = context.applicationContext.settingsStore
    // Each collection of this flow first delivers the current snapshot and then one snapshot per
    // committed edit, so every flow built on it follows changes to any key.
    private val data: Flow<Preferences> get() = store.data

    val onboardWelcomeShown: Flow<Boolean> get() = SpecialAllowFlow(data)
    val onboardPushShown: Flow<Boolean> get() = FirstBooleanPrefFlow(data)
    val onboardRegisterShown: Flow<Boolean> get() = SecondBooleanPrefFlow(data)

    // Each setter is one edit transaction, and store.edit suspends until the change has been
    // written.
    suspend fun setOnboardWelcome(shown: Boolean) = store.edit(OnboardWelcomeUpdater(shown))
    suspend fun setOnboardPush(shown: Boolean) = store.edit(OnboardPushUpdater(shown))
    suspend fun setOnboardRegister(shown: Boolean) = store.edit(OnboardRegisterUpdater(shown))

    // Only the TinyPass status decides this; a Play Store subscription alone never makes it true.
    val isLoggedIn: Flow<Boolean> get() = KeyNotUndeterminedFlow(data)
    val canShowJoin: Flow<Boolean> get() = BothNotMemberFlow(data)
    val canShowRegister: Flow<Boolean> get() = MemberUndeterminedFlow(data)
    val canShowLogin: Flow<Boolean> get() = MemberOrKeyDeterminedFlow(data)
    fun shouldQueryProductDetails(): Flow<Boolean> = NotMemberOrUndeterminedFlow(data)

    val membershipStatusForTinyPass: Flow<AccessStatus> get() = SubscriptionStatusFlow(data)
    fun membershipStatusForTinyPass(): Flow<AccessStatus> = membershipStatusForTinyPass
    val membershipStatusForPlayStore: Flow<AccessStatus> get() = SpecialRoleFlow(data)
    fun membershipStatusForPlayStore(): Flow<AccessStatus> = membershipStatusForPlayStore
    // The function forms return the same flows as the properties, so iapStatus() and
    // membershipStatusForPlayStore() give identical values.
    fun iapStatus(): Flow<AccessStatus> = membershipStatusForPlayStore
    /** A Play Store subscription that has lapsed. */
    fun expiredIAP(): Flow<Boolean> = SpecialMemberFlag(data)

    /** Stores the status and hands it, with the stored Play Store status, to AccessStatus. */
    suspend fun setMembershipStatusForTinyPass(status: AccessStatus) {
        store.edit(TinyPassMembershipUpdater(status))
        // coroutineScope suspends until the loader and anything it launches finish, so the setter
        // returns only after the hand-off that follows the edit.
        coroutineScope(TinyPassMembershipLoader(this, status))
    }

    /** Stores the status and hands it, with the stored TinyPass status, to AccessStatus. */
    suspend fun setIapStatus(status: AccessStatus) {
        store.edit(PlayStoreMembershipUpdater(status))
        coroutineScope(PlayStoreMembershipLoader(this, status))
    }

    /** Hands the stored statuses to AccessStatus (at start). */
    suspend fun loadUserState() = AccessStatus.updateStatus(membershipStatusForPlayStore.first(), membershipStatusForTinyPass.first())

    val tinyPassUid: Flow<String> get() = SpecialNoteFlow(data)
    // subscriberId and userId() are the same uid flow under other names.
    val subscriberId: Flow<String> get() = tinyPassUid
    fun userId(): Flow<String> = tinyPassUid
    fun getTinyPassEmail(): Flow<String> = SpecialLabelFlow(data)

    suspend fun setTinyPass(token: String?, uid: String?, email: String?) = store.edit(SetTinyPassCoroutine(token, uid, email))

    /** Forgets the signed-in user: no token, uid or e-mail, and no TinyPass status. */
    suspend fun logout() {
        setTinyPass(null, null, null)
        // Once the status is UNDETERMINED, isLoggedIn emits false and canShowLogin depends only on
        // whether the Play Store status is MEMBER.
        setMembershipStatusForTinyPass(AccessStatus.UNDETERMINED)
    }

    fun uploadedPurchaseTokens(): Flow<Set<String>> = SpecialSetFlow(data)
    suspend fun saveUploadedPurchase(purchaseToken: String) = store.edit(UploadedPurchaseSaver(purchaseToken))

    fun getNeedsToUploadToFenteTec(): Flow<Boolean> = SpecialToggleFlow(data)
    suspend fun setNeedsToUploadToFenteTec(needsUpload: Boolean) = store.edit(FenteTecUploadUpdater(needsUpload))

    /** Reads the stored values once, so that the flows collected next answer from memory. */
    suspend fun readProgress() = data.first()
    // The slug selects which stored value is read; getReadProgress below is the same flow.
    fun readProgress(slug: String): Flow<Float> = ReadProgressFlow(data, slug)
    fun getReadProgress(slug: String): Flow<Float> = readProgress(slug)
    suspend fun setReadProgress(slug: String, progress: Float) = store.edit(ReadProgressUpdater(slug, progress))

    // Comparing with true makes a missing key read as false, so a story counts as unopened until
    // it is marked.
    fun hasBeenOpened(slug: String): Flow<Boolean> = data.map { it[PreferenceKeys.hasBeenOpenedKey(slug)] == true }
    suspend fun markArticleRead(slug: String) = store.edit(HasBeenOpenedUpdater(slug))

    /** Forgets the opened flag and read progress of the given stories. */
    suspend fun clearKeys(slugs: List<String>) = store.edit { ClearStoryStatusesAction(slugs)(it) }

    /** When the section was last fetched; the epoch when never. */
    fun lastServiceTime(section: AppSection): Flow<Instant> =
        data.map { Instant.fromEpochMilliseconds(it[PreferenceKeys.lastServiceTimeKey(section)] ?: 0L) }
    suspend fun setLastServiceTime(section: AppSection) = store.edit(LastServiceTimeUpdater(section))

    // The when has no else branch, so a new FeedType entry will not compile until it is mapped
    // here; LATEST and VERTICAL share the FEED timestamp and always report the same time.
    fun lastRefreshed(feedType: FeedType): Flow<Instant> = lastServiceTime(
        when (feedType) {
            FeedType.HOME -> AppSection.HOME
            FeedType.CHEAT -> AppSection.CHEAT
            FeedType.LATEST, FeedType.VERTICAL -> AppSection.FEED
        }
    )

    // A missing key reads as 0, and clearRefreshFlags removes the key, so after clearing this
    // emits 0 again.
    fun refreshFlags(section: AppSection): Flow<Int> = data.map { it[PreferenceKeys.refreshFlagsKey(section)] ?: 0 }
    suspend fun clearRefreshFlags(section: AppSection) = store.edit { it.remove(PreferenceKeys.refreshFlagsKey(section)) }

    // The stage environment is on only when true has been stored; with no stored value this emits
    // false.
    fun environmentIsStage(): Flow<Boolean> = data.map { it[PreferenceKeys.environmentKey] == true }
    fun stageEnvironmentFlow(): Flow<Boolean> = environmentIsStage()
    suspend fun setEnvironment(isStage: Boolean) = store.edit(EnvironmentUpdater(isStage))

    // Removes every key, including onboarding flags, TinyPass data and both statuses, so every
    // flow here falls back to its default on the next snapshot.
    suspend fun clearAll() = store.edit { it.clear() }

    internal class FirstBooleanPrefFlow(private val cacheFlow: Flow<Preferences>) : Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            cacheFlow.collect(FirstBooleanPrefCollector(collector))
        }
    }

    internal class FirstBooleanPrefCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<Preferences> {
        override suspend fun emit(value: Preferences) {
            // With no stored value this emits false.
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
            // Same rule as the push flag, read from the register key.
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
            // Example: Play Store MEMBER with any TinyPass status gives false; NOT_MEMBER on both
            // sides gives true.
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
            // True only for a Play Store MEMBER whose TinyPass status is UNDETERMINED; a Play
            // Store MEMBER with a TinyPass status of MEMBER gives false.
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
            // This is the negation of "Play Store MEMBER and TinyPass determined". Example: MEMBER
            // and MEMBER gives false, while MEMBER and UNDETERMINED gives true.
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
            // The Play Store status is not read, so this matches isLoggedIn rather than any
            // membership check.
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
            // Example: a Play Store MEMBER gives true whatever the TinyPass status; with a Play
            // Store status other than MEMBER, the result is true only once TinyPass is determined.
            collector.emit(playStore == AccessStatus.MEMBER || tinyPass != AccessStatus.UNDETERMINED)
        }
    }

    // Removes the opened flag and read progress of every given story.
    internal class ClearStoryStatusesAction(private val savedStoryIds: List<String>) {
        suspend operator fun invoke(mutablePrefs: MutablePreferences) {
            // With an empty list only this log line runs and no key changes.
            Logger2.log(Logger2.LogTag.SETTINGS, "Cleaning " + savedStoryIds.size + " story-statuses from settings.")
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
            // Emits the parsed TinyPass status once for each snapshot, including snapshots where
            // only other keys changed.
            collector.emit(AccessStatus.parse(value[PreferenceKeys.tinyPassStatusKey]))
        }
    }

    // Resets every section's last service time and the last session time to the current time.
    internal class ClearServiceTimesAction {
        suspend operator fun invoke(mutablePrefs: MutablePreferences) {
            AppSection.entries.forEach { section ->
                mutablePrefs[PreferenceKeys.lastServiceTimeKey(section)] = Clock.System.now().toEpochMilliseconds()
            }
            mutablePrefs[PreferenceKeys.lastSessionTimeKey] = Clock.System.now().toEpochMilliseconds()
        }
    }
}
