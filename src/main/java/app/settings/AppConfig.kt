package app.settings

import com.ixmetor.app.R
import app.data.HomeSection
import app.data.HomeSectionHeaderType
import app.data.JsonProvider
import app.iap.AccountMenuSection
import app.navigation.Feed
import app.utils.ConfigInterval
import app.utils.Logger2
import app.utils.Logger2.LogTag
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await
import kotlinx.serialization.decodeFromString
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * AppConfig turns the values fetched from Firebase Remote Config into state on the companion
 * object, which the rest of the app reads. The instance methods only write that state, and
 * settings only supplies the stage flag that applyConfig checks.
 */
class AppConfig(private val settings: Settings) {

    /** Pages shown as HTML: the key is the remote config key that holds the page. */
    object Html {
        object Pages {
            /**
             * Each Host carries the remote key string of its page. BROWSE reuses
             * SectionKey.BROWSE's string, so readRawAsset(Host.BROWSE.key) resolves through
             * configValuesByKey.
             */
            enum class Host(val key: String) {
                BROWSE(RemoteKey.SectionKey.BROWSE.stringValue)
            }
        }
    }

    /**
     * Every field here is shared by the whole process and starts with a built-in default.
     * applyConfig overwrites the fields after each load, so readers see the defaults until the
     * first load completes.
     */
    companion object {
        /**
         * applyEndpoints replaces this when endpointWeb is non-empty, and replaces it again with
         * the sandbox URL when sandbox is set. The final value also decides whether webCookie is
         * assigned.
         */
        var webBaseUrl = "https://www.news.example/"

        var feedBaseUrl = "https://news-prod.cdn.example/arc/outboundfeeds/"

        var imageBaseUrl = "https://www.news.example/resizer/v2/"

        var parselyBaseUrl = "https://api.parsely.com/"

        var parselyPath = "v2/analytics/posts?apikey=YOUR_PARSELY_API_KEY&limit=6&period_start=12h&tag=typeArticle&secret=YOUR_PARSELY_SECRET"

        var jwPlayerId = "YOUR_JW_PLAYER_ID"

        /**
         * Assigned only in applyEndpoints, and only when webBaseUrl contains "beta". Otherwise it
         * keeps its earlier value, which is null at start.
         */
        var webCookie: String? = null

        /** flag indicating whether we're pointing to arc sandbox endpoints or not */
        var sandbox: Boolean = false

        /**
         * parsePiano sets this to null whenever the pianoA value is missing or does not decode.
         */
        var piano: PianoConfig? = null

        /**
         * UpgradeCheck rewrites this on every check, and showUpgradeDialog then reads it for the
         * dialog texts and buttons.
         */
        var upgradeMessage: UpgradeMessage? = null

        /**
         * applyConfig fills this with one entry per SectionKey, holding that key's raw string from
         * the active config.
         */
        var configValuesByKey: Map<RemoteKey.SectionKey, String> = emptyMap()

        /**
         * The setter is private, so updates go through setIapProducts, which keeps iapProductIds
         * in step.
         */
        var iapProducts: List<InAppProduct> = emptyList()
            private set

        var iapProductIds: Set<String> = emptySet()
            private set

        var strings: Map<String, String> = emptyMap()

        var durations: Map<ConfigInterval, Duration> = emptyMap()

        /**
         * Matches the string against SectionKey.stringValue only. For example, "tocA" yields
         * configValuesByKey[TOC], while "durations", a RemoteKey string, yields null.
         */
        fun getConfigValue(stringValue: String): String? {
            val configType = RemoteKey.SectionKey.values().firstOrNull { it.stringValue == stringValue }
            return if (configType != null) {
                configValuesByKey[configType]
        } else {
                null
            }
        }

        fun setIapProducts(iapProducts: List<InAppProduct>) {
            this.iapProducts = iapProducts
            // Products that share a pianoTermID collapse into one entry in the id set.
            this.iapProductIds = this.iapProducts.map { it.pianoTermID }.toSet()
        }

        /**
         * parseHomeSections fills this with the HTML of home sections whose type is HTML, keyed by
         * section key. readRawAsset checks this map before configValuesByKey.
         */
        var htmlSections: MutableMap<String, String> = mutableMapOf()

        var homeSections: List<HomeSection> = emptyList()
            private set

        /**
         * Stores the list as given. parseHomeSections does not call this; it assigns the sorted
         * list directly.
         */
        fun setHomeSections(sections: List<HomeSection>) {
            homeSections = sections
        }

        /**
         * Both feeds and feeds() return this same list.
         */
        var browseSections: List<Feed> = emptyList()

        /** The browse sections (the horizontal navigation's feeds). */
        val feeds: List<Feed> get() = browseSections

        fun feeds(): List<Feed> = browseSections

        /**
         * A read-only view of configValuesByKey under another name.
         */
        val remoteValues: Map<RemoteKey.SectionKey, String> get() = configValuesByKey

        /** The HTML of a page the app shows full screen ([Html.Pages.Host]), from the remote config; null when none. */
        fun readRawAsset(fileName: String): String? =
            htmlSections[fileName] ?: getConfigValue(fileName)?.takeIf { it.isNotBlank() }

        /**
         * parseAccountMenu replaces this on every apply, and it becomes empty when decoding fails.
         */
        var accountMenu: List<AccountMenuSection> = emptyList()

        private var emptyValue: String = ""

        /**
         * Builds an ACTION_VIEW intent for the store listing and limits it to the store app with
         * setPackage. The dialog and which-button arguments are not used.
         */
        private fun onStoreButtonClick(context: Context, dialog: DialogInterface, whichButton: Int) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.example.news")
            intent.setPackage("com.android.vending")
            context.startActivity(intent)
        }

        private fun onCancelButtonClick(dialog: DialogInterface, whichButton: Int) {
            // nop
        }

        /**
         * stringValue is the exact key string passed to FirebaseRemoteConfig.getValue for each
         * entry.
         */
        enum class RemoteKey(val stringValue: String) {
            CONFIG_MINIMUM_FETCH_INTERVAL("configMinimumFetchInterval"),
            CONFIG_MINIMUM_FETCH_INTERVAL_BETA("configMinimumFetchIntervalBeta"),
            ENDPOINT_OBF("endpointOBF"),
            ENDPOINT_WEB("endpointWeb"),
            ENDPOINT_WEB_COOKIE("endpointWebCookie"),
            ENDPOINT_IMAGE("endpointImage"),
            PARSLEY_BASE_URL("parsleyBaseUrl"),
            PARSLEY_PATH("parsleyPath"),
            JW_PLAYER_ID("jwPlayerId"),
            PIANO("pianoA"),
            IAP_PRODUCTS("iapProductsA"),
            STRINGS("stringsA"),
            DURATIONS("durations"),
            COUNTS("counts"),
            BROWSE_SECTIONS("browseSectionsA_v500"),
            HOME_SECTIONS("homeSectionsA"),
            ACCOUNT_MENU("accountMenuA_v405"),
            UPGRADE_MESSAGE("upgradeMessageA");

            /**
             * applyConfig reads these keys in bulk into configValuesByKey as raw strings.
             * getConfigValue looks them up; none of them are JSON-decoded.
             */
            enum class SectionKey(val stringValue: String) {
                IAP("iapA"),
                TOC("tocA"),
                PAYWALL("paywall"),
                PROMO("promoA"),
                ARTICLE_FOOTER("articleFooterA"),
                CANCEL_SUBSCRIPTION("cancelSubscriptionA_v360"),
                DELETE_ACCOUNT("deleteAccountA"),
                BROWSE("verticalsA");
            }
        }
    }

    // decides whether the upgrade dialog is shown
    private var upgradeRequired: () -> Boolean = UpgradeCheck

    /**
     * Decodes upgradeMessageA anew on each call and stores the result in upgradeMessage. It
     * returns true only when requiredBuild parses to a number greater than the build number fixed
     * below. For example, 2024110100 gives true, 2024102801 (equal) gives false, and a missing
     * message or build gives false.
     */
    private object UpgradeCheck : () -> Boolean {
        override fun invoke(): Boolean {
            val config = FirebaseRemoteConfig.getInstance()
            upgradeMessage = JsonProvider.json.runCatching {
                val upgradeMessageJson = config.getValue(RemoteKey.UPGRADE_MESSAGE.stringValue).asString()
                decodeFromString<UpgradeMessage>(upgradeMessageJson)
            }.getOrNull()

            val requiredBuildString = upgradeMessage?.requiredBuild
            val requiredBuildNumber = requiredBuildString?.toInt()
            val currentBuildNumber = 2024102801
            return requiredBuildNumber?.let {
                requiredBuildNumber > currentBuildNumber
            } ?: false
        }
    }

    /**
     * A missing or undecodable value leaves browseSections empty.
     */
    private fun parseBrowseSections(remoteConfig: FirebaseRemoteConfig) {
        browseSections = JsonProvider.json.runCatching {
            val configValue: String = remoteConfig.getValue(RemoteKey.BROWSE_SECTIONS.stringValue).asString()
            decodeFromString<List<Feed>>(
                configValue
            )
        }.getOrDefault(arrayListOf())
    }

    /**
     * Remote endpoints are applied first, and sandbox then overrides them. The cookie check reads
     * the resulting webBaseUrl. So in sandbox mode the cookie depends on whether the sandbox URL
     * contains "beta", whatever endpointWeb says.
     */
    private fun applyEndpoints(remoteConfig: FirebaseRemoteConfig) {
        remoteConfig.getValue(RemoteKey.ENDPOINT_OBF.stringValue).asString().takeIf {
            it.isNotEmpty()
        }?.let { feedBaseUrl = it }

        remoteConfig.getValue(RemoteKey.ENDPOINT_WEB.stringValue).asString().takeIf {
            it.isNotEmpty()
        }?.let { webBaseUrl = it }

        remoteConfig.getValue(RemoteKey.ENDPOINT_IMAGE.stringValue).asString().takeIf {
            it.isNotEmpty()
        }?.let { imageBaseUrl = it }

        // This runs after the remote values, so sandbox URLs win over any remote endpoint. Because
        // sandbox is only ever set to true, they keep winning for the rest of the process.
        if (sandbox) {
            feedBaseUrl = "https://news-sandbox.cdn.example/arc/outboundfeeds/"
            webBaseUrl = "https://news-sandbox.cdn.example/"
            imageBaseUrl = "https://news-sandbox.cdn.example/resizer/v2/"
        }

        // An empty remote cookie falls back to the built-in cookie string. A non-"beta" web URL
        // leaves webCookie unchanged.
        remoteConfig.getValue(RemoteKey.ENDPOINT_WEB_COOKIE.stringValue).asString().let {
            if (webBaseUrl.contains("beta")) {
                webCookie = it.ifEmpty { "arc-access=YOUR_ARC_ACCESS_TOKEN" }
            }
        }

        remoteConfig.getValue(RemoteKey.JW_PLAYER_ID.stringValue).asString().takeIf {
            it.isNotEmpty()
        }?.let { jwPlayerId = it }
    }

    /**
     * On a decode failure, it logs the error and uses an empty list. The sorted list feeds
     * homeSections, while the HTML lookup walks the unsorted list, where order does not matter.
     * Each HTML section's markup is read from the remote key named by the section itself.
     */
    private fun parseHomeSections(remoteConfig: FirebaseRemoteConfig) {
        val json = remoteConfig.getValue(RemoteKey.HOME_SECTIONS.stringValue).asString()
        val sections = try {
            JsonProvider.json.decodeFromString<List<HomeSection>>(json)
        } catch (e: Exception) {
            Logger2.error(LogTag.FRC, "Failure to parse home sections. Error: ${e.message}")
            emptyList()
        }
        homeSections = sections.sortedBy { it.order }

        sections.forEach {
            if (it.type == HomeSectionHeaderType.HTML) {
                val value = remoteConfig.getValue(it.key).asString()
                // Blank values are skipped, so an earlier entry for that key stays in
                // htmlSections.
                if (!value.isNullOrBlank()) {
                    htmlSections[it.key] = value
                }
            }
        }
    }

    private fun parseIapProducts(remoteConfig: FirebaseRemoteConfig) {
        val products: List<InAppProduct> =
            JsonProvider.json.runCatching {
                val userValue: String = remoteConfig.getValue(RemoteKey.IAP_PRODUCTS.stringValue).asString()
                decodeFromString<List<InAppProduct>>(userValue)
            }.getOrDefault(emptyList())

        setIapProducts(products)
    }

    /**
     * The remote value is a JSON object of names to whole numbers. If it does not decode, every
     * interval falls back to its default. Each ConfigInterval gets exactly one entry, with the
     * unit taken from its key's suffix. For example, a key ending in "Minutes" with value 5
     * becomes 5 minutes, one ending in "Hours" with value 2 becomes 2 hours, and any other key is
     * read as seconds.
     */
    private fun parseDurations(remoteConfig: FirebaseRemoteConfig) {
        val durationsASMap = JsonProvider.json.runCatching {
            val configValue: String = remoteConfig.getValue(RemoteKey.DURATIONS.stringValue).asString()
            decodeFromString<Map<String, Int>>(
                configValue
            )
        }.getOrDefault(emptyMap())
        val durationsMap = mutableMapOf<ConfigInterval, kotlin.time.Duration>()
        ConfigInterval.values().forEach {
            val key = it.configKey
            // missing or invalid entries fall back to the interval's default
            val value = runCatching {
                // Map.getValue throws for an absent key, and runCatching turns that into the
                // default.
                durationsASMap.getValue(key).toLong()
            }.getOrDefault(it.defaultValue)
            durationsMap[it] = when {
                key.endsWith("Minutes") -> {
                    value.toDuration(DurationUnit.MINUTES)
                }
                key.endsWith("Hours") -> {
                    value.toDuration(DurationUnit.HOURS)
                }
                else -> {
                    value.toDuration(DurationUnit.SECONDS)
                }
            }
        }
        durations = durationsMap.toMap()
    }

    /**
     * Decoding failure or an absent key gives null rather than keeping the previous PianoConfig.
     */
    private fun parsePiano(remoteConfig: FirebaseRemoteConfig) {
        piano = JsonProvider.json.runCatching {
            val userValue: String = remoteConfig.getValue(RemoteKey.PIANO.stringValue).asString()
            decodeFromString<PianoConfig>(userValue)
        }.getOrNull()
    }

    /**
     * Decoding failure replaces strings with an empty map.
     */
    private fun parseStrings(remoteConfig: FirebaseRemoteConfig) {
        strings = JsonProvider.json.runCatching {
            val userValue: String = remoteConfig.getValue(RemoteKey.STRINGS.stringValue).asString()
            decodeFromString<Map<String, String>>(
                userValue
            )
        }.getOrDefault(emptyMap())
    }

    /**
     * upgradeRequired() runs first because it refreshes upgradeMessage, which the builder then
     * reads. If laterButton is null, there is no negative button and the dialog is not cancelable,
     * so only the store button closes it.
     */
    fun showUpgradeDialog(context: Context) {
        if (!upgradeRequired()) return

        AlertDialog.Builder(context, R.style.AlertDialogTheme).apply {
            setTitle(
                upgradeMessage?.title
            )
            setMessage(
                upgradeMessage?.body
            )
            // The store button is added whether or not a message was decoded.
            setPositiveButton(
                upgradeMessage?.upgradeButton
            ) { dialog: DialogInterface, which: Int ->
                onStoreButtonClick(context, dialog, which)
            }
            upgradeMessage?.laterButton?.let {
                setNegativeButton(
                    it
                ) { dialog: DialogInterface, which: Int ->
                    onCancelButtonClick(dialog, which)
                }
            } ?: setCancelable(false)
        }.show()
    }

    /** Called once the activity is set up: shows the upgrade dialog when the config requires a newer build. */
    fun attachActivity(activity: Activity) = showUpgradeDialog(activity)

    /** First load at start without a cached config: a failure is logged and the defaults stay. */
    suspend fun loadFromServer() {
        // Any exception from fetchAndActivate is logged as an event and not rethrown, so the
        // companion fields keep their current values. This includes the no-initial-fetch
        // exception.
        runCatching { fetchAndActivate() }.onFailure { Logger2.logEvent(LogTag.FRC, "Config load failed: ${it.message}") }
    }

    /**
     * Runs on Dispatchers.IO in this order: fetch, with failure ignored; activate; apply the
     * remote minimum fetch interval; then applyConfig. It throws only when nothing could be
     * activated and no fetch has ever happened.
     */
    suspend fun fetchAndActivate() {
        withContext(Dispatchers.IO) {
            val remoteConfig = FirebaseRemoteConfig.getInstance()

            // a failed fetch is ignored; whatever is cached gets activated below
            runCatching {
                remoteConfig.fetch().await()
            }

            // activate() can return false when the fetched values are already active, so false
            // alone is not treated as an error. It only counts when combined with
            // LAST_FETCH_STATUS_NO_FETCH_YET.
            if (!remoteConfig.activate().await() &&
                remoteConfig.info.lastFetchStatus == FirebaseRemoteConfig.LAST_FETCH_STATUS_NO_FETCH_YET
            ) {
                throw Exception("Error fetching initial FirebaseRemoteConfig")
            }

            Logger2.info(LogTag.FRC, "Fetching complete")

            // Only a value whose source is the remote server changes the fetch interval, read as
            // seconds with asLong. Default or static values leave the settings as they are.
            remoteConfig.getValue(RemoteKey.CONFIG_MINIMUM_FETCH_INTERVAL.stringValue).takeIf {
                it.source == FirebaseRemoteConfig.VALUE_SOURCE_REMOTE
            }?.asLong()?.also {
                remoteConfig.setConfigSettingsAsync(
                    FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(
                        it
                    ).build()
                ).await()
            }

            applyConfig(remoteConfig)
            Logger2.info(LogTag.FRC, "Config applied")
        }
    }

    /** Applies the cached values; returns false if nothing has been fetched yet. */
    suspend fun loadFromCache(): Boolean {
        // No network request is made here; the already-active values are applied as they stand.
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        if (remoteConfig.info.lastFetchStatus == FirebaseRemoteConfig.LAST_FETCH_STATUS_NO_FETCH_YET) {
            Logger2.info(LogTag.FRC, "No fetch yet")
            return false
        }
        applyConfig(remoteConfig)
        Logger2.info(LogTag.FRC, "Loaded from cache")
        return true
    }

    /**
     * sandbox is only ever set to true here and never reset, so once the stage environment is seen
     * it stays on. A null from the flow counts as not stage. applyEndpoints runs last because it
     * reads sandbox. Each parse step replaces its own field independently.
     */
    private suspend fun applyConfig(remoteConfig: FirebaseRemoteConfig) {
        if (settings.environmentIsStage().first() == true) {
            sandbox = true
        }

        configValuesByKey = RemoteKey.SectionKey.values().associateWith { remoteConfig.getValue(it.stringValue).asString() }

        parseStrings(remoteConfig)
        parseHomeSections(remoteConfig)
        parseBrowseSections(remoteConfig)
        parseIapProducts(remoteConfig)
        parsePiano(remoteConfig)
        parseDurations(remoteConfig)
        parseAccountMenu(remoteConfig)

        applyEndpoints(remoteConfig)
    }

    /**
     * A missing or undecodable value leaves accountMenu empty.
     */
    private fun parseAccountMenu(remoteConfig: FirebaseRemoteConfig) {
        accountMenu = JsonProvider.json.runCatching {
            val configValue: String = remoteConfig.getValue(RemoteKey.ACCOUNT_MENU.stringValue).asString()
            decodeFromString<List<AccountMenuSection>>(
                configValue
            )
        }.getOrDefault(arrayListOf())
    }
}
