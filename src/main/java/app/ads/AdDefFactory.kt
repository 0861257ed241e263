/*
 * Builds an AdDef for one ad slot from its source, a zero-based index and an optional story, and
 * decides which feed or article rows get ads. create works out the position label first because
 * the targeting map reuses it. Every other field comes from a helper keyed on the AdSource. The
 * object holds no state, so each result depends only on the arguments.
 */
package app.ads

import android.util.Size
import app.data.Story
import app.navigation.Feed
import app.navigation.Screen
import com.amazon.device.ads.DTBAdSize
import com.google.android.gms.ads.AdSize

internal object AdDefFactory {
    private const val SITE_ID = "pub.news-news.us.androidapp"
    private const val DFP_BASE = "/NETWORK_CODE/$SITE_ID"

    private const val TOP_STORIES = "topstories"
    private const val DFP_CONTENT_EXTENSION = "/content"
    private const val DFP_CHEAT_EXTENSION = "/cheat"

    private const val DFP_CHEAT_FEED = "${DFP_BASE}/cheat/feed"
    private const val FEED_URL = "https://www.newssite.example"

    /**
     * Articles get their first ad at row 3 and another every 4 rows; feeds start at row 2 and
     * repeat every 6 rows.
     */
    private const val ROTATE_COUNT_ARTICLE = 4
    private const val ROTATE_COUNT_FEED = 6
    private const val MAX_ADS_PER_FEED = 10
    private const val ARTICLE_SCREEN_START_INDEX = 3
    private const val FEED_SCREEN_START_INDEX = 2

    private const val DEFAULT_DTB_ADSIZE_VALUE = 1
    private const val DEFAULT_BANNER_AD_WIDTH = 320
    private const val DEFAULT_BANNER_AD_HEIGHT = 50
    private const val DEFAULT_MPU_AD_WIDTH = 300
    private const val DEFAULT_MPU_AD_HEIGHT = 250

    private const val KEY_SECTION = "section"
    private const val KEY_KEYWORDS = "kw"
    private const val KEY_AUTHOR = "author"
    private const val KEY_PID = "pid"
    private const val KEY_SIZE = "size"
    private const val KEY_TEMPLATE = "template"
    private const val KEY_SITEID = "siteId"
    private const val KEY_POS2 = "pos2"
    private const val KEY_APP_VERSION = "av"
    /**
     * Sent under av with its dots removed, so the targeting value is 505.
     */
    private const val APP_VERSION_NAME = "5.0.5"

    fun create(
        source: AdSource,
        index: Int,
        story: Story? = null,
    ): AdDef {
        // Built once and used both as adPosition and as the pos2 targeting value, so the two
        // always agree.
        val adPosition = buildPosition(source, index)
        return AdDef(
            buildDtbAdSize(source),
            adSizeFor(source),
            buildAdUnitId(source, story),
            adPosition,
            buildContentUrl(source, story),
            buildCustomTargeting(source, adPosition, story),
            getSize(source),
        )
    }

    /**
     * Example: CHEATHEADER at index 0 gives header_320x50_1 and ARTICLE at index 2 gives
     * body_300x250_3; CHEATFOOTER falls into the else branch and is labelled body_.
     */
    private fun buildPosition(
        source: AdSource,
        index: Int,
    ): String {
        val location =
            when (source) {
                AdSource.CHEATHEADER -> "header_"
                AdSource.CHEATVIEW -> "footer_"
                else -> "body_"
            }
        return location + getSize(source).toSizeString() + "_" + (index + 1)
    }

    // Banner for the cheat header, medium rectangle everywhere else
    private fun adSizeFor(source: AdSource): AdSize =
        when (source) {
            AdSource.CHEATHEADER -> AdSize.BANNER
            else -> AdSize.MEDIUM_RECTANGLE
        }

    /**
     * The section is the story's section slug, then its subsection slug, else empty, and an empty
     * section adds no path segment. Example: an ARTICLE story in section sports gives
     * DFP_BASE/sports/content, while HOME ignores the story.
     */
    private fun buildAdUnitId(
        source: AdSource,
        story: Story? = null,
        feed: Feed? = null,
    ): String {
        val section = story?.taxonomy?.section?.slug ?: story?.taxonomy?.section?.subsectionSlug ?: ""
        val prependedSection = if (section.isNotEmpty()) "/$section" else ""
        val adUnitId =
            when (source) {
                AdSource.HOME -> "$DFP_BASE/$TOP_STORIES/feed"
                AdSource.FEED -> "$DFP_BASE/${feed?.slug ?: "unknown"}/feed"
                AdSource.CHEATHEADER,
                AdSource.CHEATFOOTER,
                -> DFP_CHEAT_FEED
                AdSource.CHEATVIEW -> appendToDfpUrl(DFP_CHEAT_EXTENSION, prependedSection)
                AdSource.ARTICLE -> appendToDfpUrl(DFP_CONTENT_EXTENSION, prependedSection)
            }
        return adUnitId
    }

    /**
     * Example: suffix /cheat with section /news gives DFP_BASE/news/cheat; without a section it is
     * DFP_BASE/cheat.
     */
    private fun appendToDfpUrl(
        suffix: String,
        prependedSection: String,
    ): String = "$DFP_BASE$prependedSection$suffix"

    /**
     * Starts from the site root, with the story slug appended when there is one. FEED then adds
     * /category/ and the feed slug unless Feed.isLatest(feed) is true, and both cheat feed sources
     * add /cheat-sheet.
     */
    private fun buildContentUrl(
        source: AdSource,
        story: Story? = null,
        feed: Feed? = null,
    ): String {
        val storyUrl = story?.slug?.let { "$FEED_URL/$it" } ?: FEED_URL
        var urlWithSuffix = storyUrl
        when (source) {
            AdSource.HOME,
            AdSource.ARTICLE,
            AdSource.CHEATVIEW,
            -> urlWithSuffix
            AdSource.FEED -> {
                if (!Feed.isLatest(feed)) {
                    urlWithSuffix = "$storyUrl/category/${feed?.slug ?: "unknown"}"
                }
            }
            AdSource.CHEATHEADER,
            AdSource.CHEATFOOTER,
            -> {
                urlWithSuffix = "$storyUrl/cheat-sheet"
            }
        }
        return urlWithSuffix
    }

    /**
     * Story keys are set only when a story is given and each field is non-null, except pid, which
     * falls back to unknown. Keywords lose every space, so local news,weather becomes
     * localnews,weather. Authors lose each comma-space. The other five keys are set on every call.
     */
    private fun buildCustomTargeting(
        source: AdSource,
        adPosition: String,
        story: Story?,
    ): MutableMap<String, String> {
        val customParams = mutableMapOf<String, String>()
        story?.apply {
            taxonomy?.section?.slug?.let { customParams[KEY_SECTION] = it }
            taxonomy?.tagNames?.let {
                customParams[KEY_KEYWORDS] = it.replace(" ", "")
            }
            authors?.let {
                customParams[KEY_AUTHOR] = it.replace(", ", "")
            }
            customParams[KEY_PID] = pid ?: "unknown"
        }
        customParams[KEY_SIZE] = getSize(source).toSizeString()
        val template = story?.type ?: "feed"
        customParams[KEY_TEMPLATE] = template
        customParams[KEY_SITEID] = SITE_ID
        customParams[KEY_POS2] = adPosition
        customParams[KEY_APP_VERSION] = APP_VERSION_NAME.replace(".", "")
        return customParams
    }

    /**
     * Takes its dimensions from getSize, so the bid size matches the AdSize given to the view;
     * only CHEATHEADER uses the banner slot.
     */
    private fun buildDtbAdSize(source: AdSource): DTBAdSize {
        val size = getSize(source)
        val slot =
            when (source) {
                /* Header banner ad slot */
                AdSource.CHEATHEADER -> {
                    "YOUR_BANNER_SLOT_UUID"
                }
                /* Other ad slots */
                else -> {
                    "YOUR_MPU_SLOT_UUID"
                }
            }
        val dtbAdSize = DTBAdSize(size.width, size.height, slot)
        // A dimension of 9999 is reserved for interstitial sizes
        if (size.width == 9999 || size.height == 9999) {
            throw IllegalArgumentException("Invalid size passed, Please use DTBInterstitialAdSize for interstitial ads.")
        }
        return dtbAdSize
    }

    /**
     * Only CHEATHEADER gets 320x50 and every other source gets 300x250; position labels, size
     * targeting and the DTB size all read it here.
     */
    private fun getSize(source: AdSource): Size =
        when (source) {
            /* Header banner ad slot */
            AdSource.CHEATHEADER -> {
                Size(DEFAULT_BANNER_AD_WIDTH, DEFAULT_BANNER_AD_HEIGHT)
            }
            /* MPU or Other ad slots */
            else -> {
                Size(DEFAULT_MPU_AD_WIDTH, DEFAULT_MPU_AD_HEIGHT)
            }
        }

    /**
     * Traced for ARTICLE: rows 3, 7 and 11 return true, rows 2 and 5 false; for FEED rows 2, 8 and
     * 14 return true. Other screens never get ads, and an adIndex above 10 is rejected first.
     */
    fun shouldShowAd(
        screen: Screen,
        rowIndex: Int,
        adIndex: Int,
    ): Boolean {
        if (adIndex > MAX_ADS_PER_FEED) {
            return false
        }
        if (screen != Screen.ARTICLE && screen != Screen.FEED) {
            return false
        }
        val adStartIndex = if (screen == Screen.ARTICLE) ARTICLE_SCREEN_START_INDEX else FEED_SCREEN_START_INDEX
        if (rowIndex == adStartIndex) {
            return true
        }
        // Rows before the start give a negative value, which the < 1 check rejects even when it
        // divides evenly.
        val normalized = rowIndex - adStartIndex
        val isAdMultipleOfRotateCount = normalized % (if (screen == Screen.ARTICLE) ROTATE_COUNT_ARTICLE else ROTATE_COUNT_FEED) == 0
        if (normalized < 1 || !isAdMultipleOfRotateCount) {
            return false
        } else {
            return true
        }
    }

    enum class AdSource {
        HOME,
        FEED,
        ARTICLE,
        CHEATHEADER,
        CHEATFOOTER,
        CHEATVIEW,
    }
}
