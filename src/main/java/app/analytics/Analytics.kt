/*
 * Turns app events into Firebase Analytics events, each carrying a fixed set of custom parameters
 * about the screen, story, user and push state. Public track methods map a Screen, Feed or route
 * onto a GaScreen, optionally build a GAEvent, and pass both to launchTrackEvent. That method
 * launches a coroutine on the stored lifecycle scope, where getParameters reads the suspending
 * Settings flows and fills every GAKey with a value or "none". The result is sent as a Bundle
 * under the category label, or as a screen view, and is then written to the GA log. The setters
 * must run first: with no scope nothing is sent, and with no settings the user fields fall back to
 * defaults.
 */
package app.analytics

import android.os.Bundle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.navigation.NavController
import app.settings.AppConfig
import app.data.Story as Article
import app.data.canonicalUrl
import app.data.longHeadline
import app.data.readItAtName
import app.data.specialContentFlag
import app.iap.Offer
import app.iap.OnboardingViewModel.Page as OnboardingState
import app.messaging.model.SubscriptionStatus
import app.navigation.BottomNavItem
import app.navigation.Feed
import app.navigation.FeedType
import app.navigation.Screen
import app.settings.AccessStatus
import app.settings.Environment
import app.settings.Piano
import app.settings.Settings
import app.utils.Logger2
import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/**
 * Extra parameters a track method adds to one event; getParameters puts them in last, so they
 * override any default for the same key.
 */
typealias GACustomParams = MutableMap<Analytics.GAKey, String>

/** The name the activity uses for this object. */
typealias AnalyticsManager = Analytics

/**
 * A process-wide singleton whose state is supplied by the setters below; every track method reads
 * that state when its coroutine runs, not when it is called.
 */
object Analytics {
    /**
     * Source of login state, subscriber id and membership status; while null these report "false",
     * "none" and "no access".
     */
    private var settings: Settings? = null
    /**
     * Every event is launched here; while null, launchTrackEvent's safe call skips the launch and
     * the event is dropped without any error.
     */
    private var scope: LifecycleCoroutineScope? = null
    private var config: AppConfig? = null
    /**
     * Set from outside and read only by trackNavBarLogin, which sends it as the click title for
     * article and cheat screens.
     */
    private var previousRoute: String? = null
    /**
     * Routes counted as feed views by trackNavigation, alongside any route starting with "FEED".
     */
    private var feedRoutes = emptySet<String>()
    /**
     * Slugs already sent by trackStoryViewed; trackNavigation clears it when a feed route is
     * reached, so a story counts again after returning to a feed.
     */
    private var trackedStories = mutableSetOf<String>()
    /**
     * Slugs already sent by trackCheatViewed; nothing in this object clears it, so each cheat slug
     * is tracked at most once for the life of the object.
     */
    private var trackedCheatStories = mutableSetOf<String>()

    private var firebaseAnalytics = Firebase.analytics

    /**
     * The route string is sent as SCREENNAME and, when no story is given, it also becomes
     * CONTENTTITLE.
     */
    enum class GaScreen(val route: String) {
        HOME("HomeIndex"),
        CHEAT("CheatIndex"),
        ACCOUNT("Account-Index"),
        ARTICLE("ArticleDetail"),
        CHEATVIEW("CheatView"),
        EASTEREGG("EasterEgg"),
        LATEST("ArticleIndex"),
        VERTICAL("Vertical-Index"),
        BROWSE("Vertical-List"),
        IAP("Subscription-Android-Join-Page"),
        REGISTRATION("Registration"),
        WEBVIEW("WebView"),
        ONBOARDING("Onboarding");

        companion object {
            /**
             * Screens left out here, such as REGISTER or LOGIN, give null, and every track method
             * that goes through this then sends nothing. LATEST, REGISTRATION and ONBOARDING are
             * never produced here; they are reached only by fromFeed or by direct use.
             */
            fun fromScreen(screen: Screen?): GaScreen? {
                return when (screen) {
                    Screen.HOME -> HOME
                    Screen.BROWSE -> BROWSE
                    Screen.FEED -> VERTICAL
                    Screen.CHEAT -> CHEAT
                    Screen.ACCOUNT -> ACCOUNT
                    Screen.ARTICLE -> ARTICLE
                    Screen.CHEATVIEW -> CHEATVIEW
                    Screen.EASTEREGG -> EASTEREGG
                    Screen.IAP -> IAP
                    Screen.WEBVIEW -> WEBVIEW
                    else -> null
                }
            }

            /**
             * A route that Screen.fromRoute cannot resolve gives null, so the callers return
             * early.
             */
            fun fromRoute(route: String?): GaScreen? {
                return fromScreen(Screen.fromRoute(route))
            }

            /**
             * Exhaustive over FeedType, so every feed maps to a screen and the result is never
             * null.
             */
            fun fromFeed(feed: Feed): GaScreen {
                return when (FeedType.fromFeed(feed)) {
                    FeedType.HOME -> HOME
                    FeedType.LATEST -> LATEST
                    FeedType.CHEAT -> CHEAT
                    FeedType.VERTICAL -> VERTICAL
                }
            }
        }
    }

    /**
     * The label becomes the Firebase event name in launchTrackEvent, so changing one renames that
     * event.
     */
    enum class GaCategory(val label: String) {
        SHARE("Social_Button_Click"),
        AUTHORFOLLOW("Follow_Author"),
        SKIP("Skip_Article"),
        AUTHORVIEW("View_Author"),
        AUTHORTWEET("Tweet_Author"),
        SCROLL("Scroll_To_Next_Article"),
        READITAT("Read_It_At"),

        MEMBERSHIPPLACEMENTVIEW("Impression"),

        IAP("Subscription_Android_Join_Page"),
        PROMOCTAIMPRESSION("Android_Inline_Module_Impression"),
        PROMOCTATAP("Android_Inline_Module_Click"),
        NAVBAR("Subscription_Android_Above_Nav"),
        MEMBERSHIPCHECKOUT("Membership_Checkout_Click"),
        FANCYLINKIMPRESSION("Recirculation_Impression_Fancy"),
        FANCYLINKTAP("Recirculation_Click_Fancy"),
        ARTICLERECIRCIMPRESSION("Bottom_Recirc_Impression"),
        ARTICLERECIRCTAP("Bottom_Recirc_Click"),
        BROWSELISTTAP("Android_Vertical_Feed_Click"),
        NAVBARINTERACTION("Android_Navigation_Bar_Interaction"),
        ARTICLEMENUBAR("Content_Detail_Bar_Click"),
        BUYCARDIMPRESSION("Buy_Card_Impression"),
        BUYCARDCLICK("Buy_Card_Click"),
        EXPANDEDBUYCARDINLINETAP("Expanded_Card_Inline_Link_Click"),
        EXPANDEDBUYCARDIMAGECAPTIONTAP("Expanded_Card_Image_Caption_Link_Click"),
        BACKBUTTONTAP("Back_Button_Click"),
        FEEDPROMO("Feed_Promo"),

        FEEDTAPHOME("Android_Homepage_Article_Click"),
        FEEDTAP("Android_Feed_Click"),

        ACCOUNT("Subscription_Account_Page"),

        PAYWALLIMPRESSION("show_template"),
        PAYWALLINTERACTION("template_interaction"),

        REGISTRATIONSUCCESS("registration_success"),

        ONBOARDINGIMPRESSION("Onboarding_Impression"),
        ONBOARDINGINTERACTION("Onboarding_Interaction"),

        NOTIFICATIONSETTINGS("Notification_Settings");

        companion object {
            // Legacy GA3 category name for a GA4 category, if there is one
            fun toGa3Name(ga4Category: GaCategory) = when(ga4Category) {
                // Both the impression and the tap share a single legacy name; the GA3 names appear
                // only in the log text written by logEvent.
                PROMOCTAIMPRESSION, PROMOCTATAP -> "Subscription-Android-Inline-Module"
                SHARE -> "Social Button Click"
                READITAT -> "Read It At"
                IAP -> "Subscription-Android-Join-Page"
                NAVBAR -> "Subscription-Android-Above-Nav"
                MEMBERSHIPCHECKOUT -> "Membership Checkout Click"
                FANCYLINKIMPRESSION, FANCYLINKTAP -> "Recirculation: Fancy"
                BROWSELISTTAP -> "Android-Vertical-Feed-Click"
                NAVBARINTERACTION -> "Android-Navigation-Bar-Interaction"
                ARTICLEMENUBAR -> "Content-Detail-Bar-Click"
                FEEDTAPHOME -> "Android-Homepage-Article-Click"
                FEEDTAP -> "Android-Feed-Click"
                ACCOUNT -> "Subscription-Account-Page"
                else -> null
            }
        }
    }

    /**
     * Only action and label reach Firebase, as EVENTACTION and EVENTLABEL; setNonInteraction and
     * ga3Action appear only in the log text.
     */
    data class GAEvent(
        val category: GaCategory,
        val action: String,
        val label: String?,
        val setNonInteraction: kotlin.Boolean = false,
        val ga3Action: String? = null
    )

    /**
     * keyName is the Bundle key sent to Firebase. dimensionIndex is shown only in the full log
     * line, and summaryKey picks the keys that also go into the short log summary.
     */
    enum class GAKey(val keyName: String, val dimensionIndex: Int?, val summaryKey: Boolean) {
        /**
         * Keys whose dimension index is null are not numbered in the log, e.g. "screenName
         * HomeIndex".
         */
        SCREENNAME("screenName", null, true),
        EVENTACTION("eventAction", null, true),
        EVENTLABEL("eventLabel", null, true),
        EXPERIENCEID("experienceId", null, true),
        URLTAPPED("url_clicked", null, true),
        AUTHORS("authors", 1, false),
        CONTENT("content", 2, true),
        CONTENTPOSITION("contentPosition", 3, true),
        PUBLISHDATE("publishDate", 4, true),
        CONTENTTITLE("contentTitle", 5, false),
        CONTENTTYPE("contentType", 6, false),
        ENVIRONMENT("environment", 7, false),
        PAGEFRIENDLYURL("pageFriendlyURL", 8, false),
        PAGETYPE("pageType", 11, false),
        SITEDISPLAYFORMAT("siteDisplayFormat", 14, false),
        SITESECTION("siteSection", 15, false),
        SITESUBSECTION("siteSubsection", 16, false),
        TDBSOURCE("tdbSource", 17, false),
        CLICKTITLE("clickTitle", 20, false),
        SWIPES("swipes", 21, false),
        KEYWORD("keyword", 22, false),
        EDITOR("editor", 23, false),
        SESSIONID("sessionID", 24, false),
        BROWSERID("browserID", 25, false),
        SOCIALHEADLINE("socialHeadline", 26, false),
        PAGETYPESUBTYPE("pageTypeSubType", 27, false),

        SUBSCRIBERID("subscriberID", 28, true),
        LOGGEDINSTATUS("loggedInStatus", 29, true),
        ACCESSSTATUS("accessStatus", 31, true),
        NEWSLETTERID("newsletterId", 32, false),
        CHEATSTATUS("cheatStatus", 33, false),
        SEOHEADLINE("seoHeadline", 34, false),
        CLICKEDSHORTTITLE("clickedShortTitle", 35, false),
        ACCESSPASSSTATUS("accessPassStatus", 37, true),
        BUYCARD("buyCard", 38, false),
        PUSHLYUSERPUUID("velsarixUserPuuid", 39, true),
        PUSHLYCOOKIEPNSS("velsarixCookiePnss", 40, true),
        FRANCHISE("franchise", 43, false),

        IDFAAUTHSTATUS("idfaAuthStatus", 52, false),
        IDFAASKSTATUS("idfaAskStatus", 53, false),

        OBSESSEDCOVERAGE("obsessedCoverage", 61, false),
        OBSESSEDMEDIA("obsessedMedia", 62, false),
        OBSESSEDRATING("obsessedRating", 63, false),

        CONVERSIONCARDCTA("conversionCardCTA", 69, false),
    }

    /**
     * Sent as the event label of NAVBARINTERACTION events, to tell top-bar feed switches from
     * bottom-tab switches.
     */
    enum class GaNavBarPosition(val label: String) {
        TOP("Top"),
        BOTTOM("Bottom"),
    }

    /**
     * The value is the text sent as an event label, e.g. ARTICLEBOTTOM sends "bottom-article".
     */
    enum class GaSourceLabel(val value: String) {
        HOMEFEED("home-feed"),
        ARTICLEFEED("article-feed"),
        ARTICLEDETAIL("article"),
        ARTICLEBOTTOM("bottom-article"),
        ARTICLELOCKED("locked"),
        CHEATINDEX("cheat-feed"),
        CHEATVIEW("cheat"),
        WELCOME("prompt"),
        NAVBAR("nav-bar"),
        ONBOARDING("onboarding");

        companion object {
            /**
             * The promo flag matters only on ARTICLE: a promo gives "bottom-article" and anything
             * else gives "article". Screens not listed give null, and callers then use "unknown".
             */
            fun fromScreen(screen: Screen, promo: kotlin.Boolean): GaSourceLabel? {
                return when (screen) {
                    Screen.HOME -> HOMEFEED
                    Screen.FEED -> ARTICLEFEED
                    Screen.ARTICLE -> if (promo) ARTICLEBOTTOM else ARTICLEDETAIL
                    Screen.CHEAT -> CHEATINDEX
                    Screen.CHEATVIEW -> CHEATVIEW
                    else -> null
                }
            }

            /**
             * Compares against the raw string, so only the exact text "prompt" counts as the
             * welcome source.
             */
            fun isWelcome(sourceLabel: String) = sourceLabel == WELCOME.value
        }
    }

    /**
     * Labels are sent as event actions; several callers pass them only as GA3 actions, which
     * appear in the log alone.
     */
    enum class GaAction(val label: String) {
        LOGIN("Log In"),
        LOGOUT("Log Out"),
        JOIN("Subscribe"),
        REGISTER("Register"),

        CLICK("Click"),
        IMPRESSION("Impression"),

        FANCYLINKIMPRESSION("Recirculation Impression: Fancy"),
        FANCYLINKCLICKED("Recirculation Click: Fancy"),
        ARTICLERECIRCIMPRESSION("Bottom_Recirc_Impression"),
        ARTICLERECIRCTAP("Bottom_Recirc_Click"),
        BACKBUTTON("Back Button"),
        HOME("Home"),
        VERTICALS("Verticals"),
        TEXTSIZER("Text-Size"),
        SHARE("Social-Share"),
        TOPSTORIES("top_stories"),
        LATEST("latest"),
        CHECKOUTCOMPLETE("Checkout Complete"),

        IAP("iap"),
        IAPPOST("postIap"),
        REGWALL("regwall"),
        ONBOARDING("onboarding"),
        ONBOARDINGWELCOME("Welcome"),
        ONBOARDINGPUSH("Notifications"),
        ONBOARDINGREGISTER("Registration"),
        PUSHOPTIN("opt-in"),
        PUSHOPTOUT("opt-out"),
    }

    // Builds the full set of custom parameters sent with every event
    private suspend fun getParameters(
        gaScreen: GaScreen,
        gaEvent: GAEvent?,
        story: Article?,
        slug: String?,
        position: Int?,
        feedSlug: String?,
        extraParams: MutableMap<GAKey, String>?
    ): MutableMap<GAKey, String> {
        // Falls back to the screen route when there is no story, e.g. "HomeIndex" for a home
        // screen view.
        val contentTitle = story?.longHeadline() ?: gaScreen.route
        // Prefix match on subtype: "cheat-sheet" gives "cheat", "feature-long" gives "feature",
        // and a null or other subtype, or no story at all, gives "standard".
        val pageTypeSubType = if (story != null && story.subtype?.startsWith("cheat") == true) {
            "cheat"
        } else if (story != null) {
            if (story.subtype?.startsWith("feature") == true) {
                "feature"
            } else {
                "standard"
            }
        } else {
            "standard"
        }
        // first() suspends until the flow emits, so this event waits on Settings before it is
        // sent.
        val loggedInStatus = if (settings?.isLoggedIn?.first() == true) "true" else "false"

        // A var because a VERTICAL screen replaces it with the feed slug below.
        var section = story?.taxonomy?.section?.name ?: "none"
        // Only HOME, LATEST, CHEAT, VERTICAL, BROWSE and ACCOUNT get fixed content paths; ARTICLE
        // and CHEATVIEW use the story slug, and any other screen reports "none" with page type
        // "feed".
        val (contentName, pageType) = when (gaScreen) {
            GaScreen.HOME -> "/content/examplenews/home-feed" to "feed"
            GaScreen.LATEST -> "/content/examplenews/article-feed" to "feed"
            GaScreen.CHEAT -> "/content/examplenews/cheat-feed" to "feed"
            GaScreen.VERTICAL -> {
                // For example, feedSlug "politics" makes the content path end in "/politics" and
                // sets SITESECTION to "politics", overriding the story's section.
                val verticalSlug = feedSlug ?: gaScreen.route
                section = verticalSlug
                "/content/examplenews/$verticalSlug" to "feed"
            }
            GaScreen.BROWSE -> "/content/examplenews/vertical-list" to "feed"
            GaScreen.ACCOUNT -> "/content/examplenews/account" to "feed"
            GaScreen.ARTICLE -> (story?.slug ?: "none") to "article"
            GaScreen.CHEATVIEW -> (story?.slug ?: "none") to "cheat"
            else -> "none" to "feed"
        }

        // Every key except EXPERIENCEID and URLTAPPED gets a value here, "none" when missing, so
        // each event has the same dimensions. Several values are cut to 100 characters with
        // take(100). Authors "A, B" become "A,B".
        return mutableMapOf(
            GAKey.SCREENNAME to gaScreen.route,
            GAKey.EVENTACTION to (gaEvent?.action ?: "none"),
            GAKey.EVENTLABEL to (gaEvent?.label ?: "none"),

            GAKey.AUTHORS to (story?.authors?.replace(", ", ",") ?: "none"),

            GAKey.CONTENT to contentName.take(100),
            GAKey.CONTENTPOSITION to (position?.toString() ?: "none"),
            GAKey.PUBLISHDATE to (story?.pubDate?.let { formatGaDate(it) } ?: "none"),

            GAKey.CONTENTTITLE to contentTitle.take(100),
            GAKey.CONTENTTYPE to getContentType(story),
            GAKey.ENVIRONMENT to if (Environment.isDevelopment()) "development" else "production",
            GAKey.PAGEFRIENDLYURL to (story?.canonicalUrl()?.take(100) ?: "none"),
            GAKey.PAGETYPE to pageType,
            GAKey.SITEDISPLAYFORMAT to "Android",
            GAKey.SITESECTION to section,
            GAKey.SITESUBSECTION to (story?.taxonomy?.section?.subsectionSlug ?: "none"),

            GAKey.TDBSOURCE to "none",
            GAKey.CLICKTITLE to (slug ?: "none"),
            GAKey.SWIPES to (story?.specialContentFlag() ?: "none"),
            GAKey.KEYWORD to (story?.taxonomy?.tagNames?.take(100) ?: "none"),
            GAKey.EDITOR to "none",
            GAKey.SESSIONID to "none",
            GAKey.BROWSERID to "none",
            GAKey.SOCIALHEADLINE to "none",
            GAKey.PAGETYPESUBTYPE to pageTypeSubType,

            GAKey.SUBSCRIBERID to (settings?.subscriberId?.first() ?: "none"),
            GAKey.LOGGEDINSTATUS to loggedInStatus,
            GAKey.ACCESSSTATUS to membershipAccessLevel(false),
            GAKey.NEWSLETTERID to "none",
            GAKey.CHEATSTATUS to "none",
            GAKey.SEOHEADLINE to "none",
            GAKey.CLICKEDSHORTTITLE to "none",
            GAKey.ACCESSPASSSTATUS to membershipAccessLevel(true),
            GAKey.BUYCARD to "false",
            GAKey.PUSHLYUSERPUUID to ((com.velsarix.android.MainSdk.userProfile as com.velsarix.android.CurrentSdkInfoProvider).anonymousId ?: "unknown"),
            GAKey.PUSHLYCOOKIEPNSS to getPushStatus(),
            GAKey.FRANCHISE to "none",
            GAKey.IDFAAUTHSTATUS to "none",
            GAKey.IDFAASKSTATUS to "none",
            GAKey.CONVERSIONCARDCTA to "none",

            GAKey.OBSESSEDCOVERAGE to (story?.taxonomy?.obsessed?.coverage ?: "none"),
            GAKey.OBSESSEDMEDIA to (story?.taxonomy?.obsessed?.media ?: "none"),
            GAKey.OBSESSEDRATING to (story?.taxonomy?.obsessed?.rating ?: "none"),
        ).apply { extraParams?.let { putAll(it) } }
    }

    /**
     * Writes a readable summary of a tracked event and its parameters to the GA log.
     * @param eventName The name of the tracked event.
     * @param params The parameters sent with the event.
     */
    private fun logEvent(eventName: String, params: MutableMap<GAKey, String>, gaEvent: GAEvent?) {
        // The full log text and its short summary are built side by side. The header notes
        // screen views as "(ga3 PageView)" and adds the legacy category name when one exists.
        val ga3Category = gaEvent?.category?.let { GaCategory.toGa3Name(it) }
        // For a PROMOCTATAP event this yields " (ga3 category
        // Subscription-Android-Inline-Module)"; categories without a GA3 name add nothing.
        val ga3CategoryNote = if (ga3Category == null) "" else " (ga3 category $ga3Category)"
        var message = "Event: " + eventName +
            (if (gaEvent == null) " (ga3 PageView)" else ga3CategoryNote) +
            (if (gaEvent != null && gaEvent.setNonInteraction) " (ga3 nonInteraction)" else "") + "\n"
        // Summary starts with the same header line, then receives only the summaryKey lines,
        // without dimension numbers.
        var summary = message
        params.forEach {
            // The action line appends the GA3 action when there is one, e.g. "eventAction
            // Subscribe (ga3: Click)" for a promo tap.
            if (it.key == GAKey.EVENTACTION) {
                val ga3Action = if (gaEvent == null || gaEvent.ga3Action == null) "" else " (ga3: ${gaEvent.ga3Action})"
                val s = "${it.key.keyName} ${it.value}${ga3Action}\n"
                message += s
                if (it.key.summaryKey) {
                    summary += s
                }
            } else {
                // An indexed key is logged with its number, e.g. AUTHORS gives "authors 1  A,B" in
                // the full message and "authors" is left out of the summary.
                val dimension = it.key.dimensionIndex?.let { index -> "$index " } ?: ""
                message += "${it.key.keyName} $dimension ${it.value}\n"
                if (it.key.summaryKey) {
                    summary += "${it.key.keyName} ${it.value}\n"
                }
            }
        }
        Logger2.log(Logger2.LogTag.GA, message.trimIndent(), summary.trimIndent())
    }

    /**
     * ACCESSSTATUS is called with pass false and ACCESSPASSSTATUS with pass true. A member gives
     * "access" and "no access", a registered user the reverse, and an incomplete status "no
     * access" for both. An undetermined status falls back to the Play Store status, giving
     * "android-access" for both keys on MEMBER and "none" otherwise.
     */
    private suspend fun membershipAccessLevel(pass: Boolean): String {
        // With no settings, or with a flow that emits null, both keys report "no access" before
        // the Play Store status is checked.
        val staticMembershipStatus = settings?.membershipStatusForTinyPass?.first() ?: return "no access"

        return when (staticMembershipStatus) {
            AccessStatus.MEMBER -> if (pass) "no access" else "access"
            AccessStatus.REGISTERED -> if (pass) "access" else "no access"
            AccessStatus.INCOMPLETE -> "no access"
            AccessStatus.UNDETERMINED -> {
                val playStoreStatus = settings?.membershipStatusForPlayStore?.first() ?: AccessStatus.UNDETERMINED
                if (playStoreStatus == AccessStatus.MEMBER) "android-access" else "none"
            }
        }
    }

    /**
     * Push subscription status, e.g. "SUBSCRIBED / Active" or "SUBSCRIBED / Paused";
     * other statuses are reported by name.
     */
    private fun getPushStatus(): String {
        // A null permission state is reported as NOT_DETERMINED.
        val status = (com.velsarix.android.MainSdk.userProfile as com.velsarix.android.CurrentSdkInfoProvider).permissionState ?: SubscriptionStatus.NOT_DETERMINED
        if (status == SubscriptionStatus.SUBSCRIBED) {
            // Only a subscribed user gets a mode suffix; a true isSoftUnsubscribed gives "Paused",
            // and false or null gives "Active".
            val mode = if ((com.velsarix.android.MainSdk.statusProvider as com.velsarix.android.SubscriptionStatusProvider).isSoftUnsubscribed == true) "Paused" else "Active"
            return "$status / $mode"
        }
        return status.toString()
    }

    /// Returns content type based on copyright
    private fun getContentType(story: Article?): String = when (val copyright = story?.copyright) {
        null -> "house"
        else -> {
            when (copyright.lowercase()) {
                "sponsored" -> copyright
                "branded" -> copyright
                else -> "house"
            }
        }
    }

    /**
     * Gathers the parameters of an event and sends it to Firebase Analytics.
     */
    private fun launchTrackEvent(
        gaScreen: GaScreen,
        gaEvent: GAEvent? = null,
        story: Article? = null,
        slug: String? = null,
        position: Int? = null,
        feedSlug: String? = null,
        ga3Exception: kotlin.Boolean = false,
        extraParams: MutableMap<GAKey, String>? = null
    ) {
        // All work runs in the coroutine, so parameters read the Settings state at send time, and
        // no event is sent if the scope is null.
        scope?.launch {
            val params = getParameters(gaScreen, gaEvent, story, slug, position, feedSlug, extraParams)

            // Every parameter is sent as a string under its keyName.
            val bundle = Bundle().apply {  params.forEach { putString(it.key.keyName, it.value) } }
            // Without a GAEvent the call is a screen view, sent under Firebase's standard
            // screen_view event name.
            val eventName = gaEvent?.category?.label ?: FirebaseAnalytics.Event.SCREEN_VIEW

            // Firebase gets the event before the log entry is written, so the log reflects what
            // was sent.
            firebaseAnalytics.logEvent(eventName, bundle)
            logEvent(eventName, params, gaEvent)
        }
    }

    /**
     * Action is the offer's product id and label is the caller's source label, e.g. "prompt" when
     * opened from the welcome flow.
     */
    fun trackOffer(offer: Offer, sourceLabel: String) {
        launchTrackEvent(
            GaScreen.IAP,
            GAEvent(
                GaCategory.IAP,
                offer.productId,
                sourceLabel
            )
        )
    }

    /**
     * Every page maps to a fixed action label. Events are marked non-interaction unless the
     * category is ONBOARDINGINTERACTION, and that mark shows only in the log.
     */
    fun trackOnboardingPage(category: GaCategory, page: OnboardingState, label: String?) {
        val action = when (page) {
            OnboardingState.WELCOME -> GaAction.ONBOARDINGWELCOME
            OnboardingState.PUSH -> GaAction.ONBOARDINGPUSH
            OnboardingState.REGISTER -> GaAction.ONBOARDINGREGISTER
        }.label
        launchTrackEvent(GaScreen.ONBOARDING, GAEvent(category, action, label, category != GaCategory.ONBOARDINGINTERACTION))
    }

    /**
     * Nothing is sent for a screen without a GaScreen. Action is the template id or "unknown", and
     * the experience id goes out as the EXPERIENCEID parameter.
     */
    fun trackPaywallImpression(screen: Screen?, templateId: String?, experienceId: String?, story: Article?) {
        GaScreen.fromScreen(screen)?.let { gaScreen ->
            val gaEvent = GAEvent(GaCategory.PAYWALLIMPRESSION, templateId ?: "unknown", null)
            val params = mapOf(GAKey.EXPERIENCEID to (experienceId ?: "none")) as GACustomParams
            launchTrackEvent(gaScreen, gaEvent, story, extraParams = params)
        }
    }

    /**
     * Same shape as the impression, with the caller's label as the event label.
     */
    fun trackPaywallInteraction(screen: Screen?, templateId: String?, experienceId: String?, label: String?, story: Article?) {
        GaScreen.fromScreen(screen)?.let { gaScreen ->
            val gaEvent = GAEvent(GaCategory.PAYWALLINTERACTION, templateId ?: "unknown", label)
            val params = mapOf(GAKey.EXPERIENCEID to (experienceId ?: "none")) as GACustomParams
            launchTrackEvent(gaScreen, gaEvent, story, extraParams = params)
        }
    }

    /**
     * The label is looked up with promo true, so an ARTICLE screen reports "bottom-article".
     * Action is always "Other", and "Impression" is the GA3 action.
     */
    fun trackPromoImpression(screen: Screen, story: Article?, position: Int?) {
        GaScreen.fromScreen(screen)?.let { gaScreen ->
            val label = GaSourceLabel.fromScreen(screen, true)?.value ?: "unknown"
            val gaEvent = GAEvent(GaCategory.PROMOCTAIMPRESSION, "Other", label, true, GaAction.IMPRESSION.label)
            launchTrackEvent(gaScreen, gaEvent, story, position = position)
        }
    }

    /**
     * The destination picks the action: IAP gives "Subscribe", REGISTER gives "Create Account",
     * and anything else gives "Other"; a null source label sends "unknown".
     */
    fun trackPromoTap(screen: Screen, sourceLabel: GaSourceLabel?, toScreen: Screen, feedSlug: String?) {
        GaScreen.fromScreen(screen)?.let { gaScreen ->
            val ctaLabel = when (toScreen) {
                Screen.IAP -> "Subscribe"
                Screen.REGISTER -> "Create Account"
                else -> "Other"
            }
            val eventLabelValue = sourceLabel?.value ?: "unknown"
            val ga3EventAction = GaAction.CLICK.label
            launchTrackEvent(
                gaScreen,
                GAEvent(GaCategory.PROMOCTATAP, ctaLabel, eventLabelValue, false, ga3EventAction),
                feedSlug = feedSlug,
            )
        }
    }

    /**
     * The price string is sent as the event label.
     */
    fun trackMembershipCheckout(price: String) {
        val gaEvent = GAEvent(GaCategory.MEMBERSHIPCHECKOUT, GaAction.CHECKOUTCOMPLETE.label, price)
        launchTrackEvent(GaScreen.IAP, gaEvent)
    }

    /**
     * An impression sends no label; a tap sends a label such as "click from politics to sports",
     * with "unknown" for a missing section. Both send the target story's canonical URL as
     * URLTAPPED.
     */
    fun trackArticleRecirc(impression: kotlin.Boolean, from: Article, to: Article) {
        val gaEvent = if (impression) GaCategory.ARTICLERECIRCIMPRESSION else GaCategory.ARTICLERECIRCTAP
        val ga3Action = if (impression) GaAction.ARTICLERECIRCIMPRESSION else GaAction.ARTICLERECIRCTAP
        val ga3EventAction = if (impression) null else "click from ${from.taxonomy?.section?.slug ?: "unknown"} to ${to.taxonomy?.section?.slug ?: "unknown"}"
        val extraParams = mapOf(GAKey.URLTAPPED to to.canonicalUrl()) as GACustomParams
        launchTrackEvent(GaScreen.ARTICLE, GAEvent(gaEvent, ga3Action.label, ga3EventAction), extraParams = extraParams)
    }

    /**
     * Only non-login actions such as REGISTER produce an event, with the label "none".
     */
    fun trackRegistrationSuccess(gaAction: GaAction) {
        if (gaAction == GaAction.LOGIN) {
            // logins are not tracked
        } else {
            val gaEvent = GAEvent(GaCategory.REGISTRATIONSUCCESS, gaAction.label, "none")
            launchTrackEvent(GaScreen.REGISTRATION, gaEvent)
        }
    }

    /**
     * The action is always "unknown" and the label is the story's canonical URL.
     */
    fun trackShare(screen: Screen, story: Article, position: Int?) {
        GaScreen.fromScreen(screen)?.let { gaScreen ->
            launchTrackEvent(gaScreen, GAEvent(GaCategory.SHARE, "unknown", story.canonicalUrl()), story, position = position)
        }
    }

    /**
     * Returns without sending when there is no previous entry or its route has no GaScreen. The
     * event belongs to the current screen, and its action is the GA route being returned to, e.g.
     * "HomeIndex" when backing out of an article to the home feed.
     */
    fun trackBackButton(screen: Screen, navController: NavController, story: Article?) {
        (navController.previousBackStackEntry?.destination?.route ?: return).let let@{ backRoute ->
            val gaFrom = GaScreen.fromRoute(backRoute) ?: return@let
            GaScreen.fromScreen(screen)?.let { gaScreen ->
                launchTrackEvent(gaScreen, GAEvent(GaCategory.BACKBUTTONTAP, gaFrom.route, null), story)
            }
        }
    }

    /**
     * The target feed's name is the action and its slug feeds the VERTICAL-style content path
     * through feedSlug.
     */
    fun trackBrowseListTap(to: Feed) {
        val gaEvent = GAEvent(GaCategory.BROWSELISTTAP, to.name, null)
        launchTrackEvent(GaScreen.BROWSE, gaEvent, feedSlug = to.slug)
    }

    /**
     * Sends the article screen view first, then hands the same story to Piano.showExperience.
     */
    fun trackArticleOpen(position: Int?, navController: NavController, darkTheme: kotlin.Boolean, story: Article) {
        launchTrackEvent(GaScreen.ARTICLE, story = story, position = position)
        Piano.showExperience(Screen.ARTICLE, navController, darkTheme, story)
    }

    /**
     * Tabs whose route has no GaScreen trigger neither the Piano call nor the event. Piano is
     * always called with Screen.HOME and no story, whichever tab was chosen.
     */
    fun trackTabSelected(tab: BottomNavItem, navController: NavController, darkTheme: kotlin.Boolean) {
        GaScreen.fromRoute(tab.route)?.let { gaScreen ->
            Piano.showExperience(Screen.HOME, navController, darkTheme, null)
            launchTrackEvent(gaScreen)
        }
    }

    /**
     * The slug is recorded before launch, so a second call with the same slug returns even if the
     * first event was dropped for lack of a scope.
     */
    fun trackCheatViewed(position: Int, story: Article) {
        if (trackedCheatStories.contains(story.slug)) return

        trackedCheatStories.add(story.slug)
        launchTrackEvent(GaScreen.CHEATVIEW, story = story, position = position)
    }

    /**
     * The return exits trackStoryViewed itself. A screen without a GaScreen neither sends an event
     * nor records the slug.
     */
    fun trackStoryViewed(screen: Screen, story: Article) {
        GaScreen.fromScreen(screen)?.let { gaScreen ->
            if (trackedStories.contains(story.slug)) return
            trackedStories.add(story.slug)
            launchTrackEvent(gaScreen, story = story)
        }
    }

    fun trackHomeViewed() {
        launchTrackEvent(GaScreen.HOME)
    }

    /**
     * A plain IAP screen view; the welcome check result is passed as ga3Exception.
     */
    fun trackIapViewed(sourceLabel: String) {
        launchTrackEvent(GaScreen.IAP, ga3Exception = GaSourceLabel.isWelcome(sourceLabel))
    }

    fun trackOnboardingViewed() {
        launchTrackEvent(GaScreen.ONBOARDING)
    }

    /**
     * The feed decides the screen, and its slug becomes the content path and section when the feed
     * maps to VERTICAL.
     */
    fun trackFeedViewed(feed: Feed) {
        launchTrackEvent(GaScreen.fromFeed(feed), feedSlug = feed.slug)
    }

    /**
     * Reads the route of the previous back-stack entry, not the current one. Only feed routes send
     * a screen view and reset trackedStories; any route that GaScreen.fromRoute cannot map is
     * skipped even if it is a feed route.
     */
    fun trackNavigation(navController: NavController) {
        val route = navController.previousBackStackEntry?.destination?.route ?: return
        val gaScreen = GaScreen.fromRoute(route) ?: return
        if (route in feedRoutes || route.startsWith("FEED")) {
            trackedStories.clear()
            launchTrackEvent(gaScreen)
        } // skip all others
    }

    fun setFeedRoutes(feedRoutes: Set<String>) {
        this.feedRoutes = feedRoutes
    }

    fun setPreviousRoute(route: String?) {
        this.previousRoute = route
    }

    /**
     * Must be set before tracking; events tracked while it is null are lost, not queued.
     */
    fun setScope(scope: LifecycleCoroutineScope?) {
        this.scope = scope
    }

    fun setConfig(config: AppConfig?) {
        this.config = config
    }

    /**
     * Both names store the same Settings, so calling either one replaces the value set by the
     * other.
     */
    fun setSession(settings: Settings?) {
        this.settings = settings
    }

    fun setSettings(settings: Settings?) = setSession(settings)

    /** The bottom-tab routes: navigating to one counts as a new feed view (trackNavigation). */
    fun setTabRoutes(routes: Set<String>) = setFeedRoutes(routes)

    /**
     * Turns on Firebase collection explicitly; events logged before this depend on Firebase's own
     * default.
     */
    fun initialize() = firebaseAnalytics.setAnalyticsCollectionEnabled(true)

    /**
     * Called on resume. Events go out as they are tracked (launchTrackEvent) and Firebase uploads
     * its own batches, so nothing is held here to flush.
     */
    fun tryFlush() = Unit

    /**
     * The caller's action string is sent as is, with no label, under the account screen.
     */
    fun trackAccountAction(action: String) {
        val gaEvent = GAEvent(GaCategory.ACCOUNT, action, null)
        launchTrackEvent(GaScreen.ACCOUNT, gaEvent)
    }

    /**
     * Both routes must map to a GaScreen or nothing is sent. The event belongs to the screen being
     * left, its action is the target's GA route, and its label is "Bottom".
     */
    fun trackBottomNavInteraction(from: String?, to: String?) {
        val gaTo = GaScreen.fromRoute(to) ?: return
        val gaFrom = GaScreen.fromRoute(from) ?: return
        launchTrackEvent(gaFrom, GAEvent(GaCategory.NAVBARINTERACTION, gaTo.route, GaNavBarPosition.BOTTOM.label))
    }

    /**
     * At position 3 this sends action "3", label "CheatIndex", the slug as CLICKTITLE and 3 as
     * CONTENTPOSITION.
     */
    fun trackCheatFeedTap(slug: String, position: Int) {
        launchTrackEvent(GaScreen.CHEAT, GAEvent(GaCategory.FEEDTAP, position.toString(), GaScreen.CHEAT.route), null, slug, position)
    }

    fun trackReadItAt(screen: Screen, story: Article, position: Int?) {
        GaScreen.fromScreen(screen)?.let { gaScreen ->
            launchTrackEvent(gaScreen, GAEvent(GaCategory.READITAT, story.readItAtName() ?: "unknown", null), story, position = position)
        }
    }

    /**
     * The label is one-based, so index 0 sends "1". A tap's action is the story URL, falling back
     * to "unknown" when there is no story.
     */
    fun trackFancyLink(impression: kotlin.Boolean, story: Article?, index: Int, position: Int?) {
        val gaEvent = if (impression) GaCategory.FANCYLINKIMPRESSION else GaCategory.FANCYLINKTAP
        val eventAction = if (impression) GaAction.IMPRESSION.label else if (story != null) story.canonicalUrl() else null
        val ga3Action = if (impression) GaAction.IMPRESSION else GaAction.CLICK
        launchTrackEvent(GaScreen.ARTICLE, GAEvent(gaEvent, eventAction ?: "unknown", (index + 1).toString(), false, ga3Action.label), story, position = position)
    }

    /**
     * A null feed sends nothing. The position becomes both the action and CONTENTPOSITION, and the
     * feed's own GA route is the label.
     */
    fun trackFeedTap(feed: Feed?, slug: String, gaPosition: GaPosition) {
        feed?.let { _feed ->
            val gaScreen = GaScreen.fromFeed(_feed)
            launchTrackEvent(gaScreen, GAEvent(GaCategory.FEEDTAP, gaPosition.position.toString(), gaScreen.route), null, slug, gaPosition.position, _feed.slug)
        }
    }

    /**
     * Normally the container is the action and the position is the label, e.g. container "lead" at
     * 4 gives "lead" and "4". A missing container sends "unknown".
     */
    fun trackHomeFeedTap(slug: String, gaPosition: GaPosition) {
        var feedName = gaPosition.container ?: "unknown"
        var itemPosition = gaPosition.position.toString()

        // Containers named "tb" in any case fold the position into the action, so "TB" at 2 sends
        // action "TB2" and label "headline".
        if (feedName.lowercase() == "tb") {
            feedName += itemPosition
            itemPosition = "headline"
        }

        launchTrackEvent(GaScreen.HOME, GAEvent(GaCategory.FEEDTAPHOME, feedName, itemPosition), null, slug, gaPosition.position)
    }

    /**
     * The event belongs to the source feed's screen and carries the source slug, with the target
     * feed name as action and "Top" as label.
     */
    fun trackTopNavInteraction(from: Feed, to: Feed) {
        val event = GAEvent(GaCategory.NAVBARINTERACTION, to.name, GaNavBarPosition.TOP.label)
        launchTrackEvent(GaScreen.fromFeed(from), event, feedSlug = from.slug)
    }

    /**
     * Returns without sending when the source screen has no GaScreen. Only an IAP source gets the
     * "prompt" label; others send no label.
     */
    fun trackNavBarLogin(from: Screen, to: Screen?) {
        val source = if (from == Screen.IAP) GaSourceLabel.WELCOME.value else null
        val gaScreen = GaScreen.fromScreen(from) ?: return

        // articles report the route they were opened from
        val feedSlug = if (from == Screen.ARTICLE || from == Screen.CHEATVIEW) previousRoute else null

        // A null or unlisted destination counts as a logout.
        val action = when (to) {
            Screen.IAP -> GaAction.JOIN
            Screen.REGISTER -> GaAction.REGISTER
            Screen.LOGIN -> GaAction.LOGIN
            else -> GaAction.LOGOUT
        }.label

        // Taps on the IAP screen are filed under the IAP category, and taps anywhere else under
        // the nav-bar category.
        val gaEvent = if (from == Screen.IAP) GaCategory.IAP else GaCategory.NAVBAR
        launchTrackEvent(gaScreen, GAEvent(gaEvent, action, source), slug = feedSlug)
    }

    /**
     * Always filed under the account screen, with the action's label, such as "opt-in", as the
     * event action.
     */
    fun trackNotificationSettings(action: GaAction) {
        val gaEvent = GAEvent(GaCategory.NOTIFICATIONSETTINGS, action.label, null)
        launchTrackEvent(GaScreen.ACCOUNT, gaEvent)
    }
}

/** The publish date as GA receives it: the calendar date where the device is, e.g. "2024-05-31". */
fun formatGaDate(date: Instant): String = date.toLocalDateTime(TimeZone.currentSystemDefault()).date.toString()
