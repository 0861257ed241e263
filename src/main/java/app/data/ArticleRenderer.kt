/*
 * Turns a story's serialized body into display rows. buildArticleItems decodes the paragraphs JSON
 * into ContentElement objects and sends each through renderElement, which picks a per-type
 * renderer; each renderer shown here returns at most one row. It then walks the rows in order.
 * Consecutive TagRow fragments collect in a local buffer that becomes one text WebViewContent
 * whenever a non-text row, an ad position or the end is reached. A running row index and ad
 * counter ask AdDefFactory where AdSlot rows go, and the public render methods can be overridden
 * to change how one element type is shown.
 */
package app.data

import app.ads.AdDefFactory
import app.ads.AdLoaderProvider
import app.iap.PromoRowState
import app.navigation.Screen
import app.settings.EmbedProvider
import app.ui.theme.ScreenLayout
import app.utils.Logger2
import app.views.rows.AdSlot
import app.views.rows.FancyLink
import app.views.rows.HeroImageCredit
import app.views.rows.ImageRow
import app.views.rows.Row
import app.views.rows.TagRow
import app.views.rows.WebViewContent
import kotlinx.serialization.json.JsonArray

/**
 * Renders article content elements into rows for display.
 * Adjacent HTML text rows are merged into a single web view row and ad slots are inserted between elements.
 */
interface ArticleRenderer {

    /**
     * Shows a CUSTOM element's videoCode in a web view at the content width, with half of that as
     * its height, e.g. width 360 gives height 180; a missing config or videoCode yields no rows.
     */
    fun renderCustomEmbed(element: ContentElement, screen: Screen, screenWidth: Int): List<Row> {
        val config = element.custom?.config ?: return emptyList()
        val code = config.videoCode ?: return emptyList()
        val screenLayout = ScreenLayout
        val width = screenLayout.contentWidth(screen, screenWidth)
        val h = screenLayout.getHorizontalMargin(screen)
        return listOf(
            WebViewContent(
                PromoRowState(
                    code,
                    ElementType.CUSTOM,
                    width,
                    width / 2,
                    h,
                    subtype = element.subtype,
                ),
            ),
        )
    }

    /**
     * Conversion elements produce no rows by default.
     */
    fun renderConversion(element: ContentElement, screen: Screen, screenWidth: Int): List<Row> = emptyList()

    /**
     * Dispatches on the element's type string through ElementType.fromValue; QUOTE, HTML and
     * unrecognised or null types render nothing. Fancy links reached here always get index 0.
     */
    private fun renderElement(element: ContentElement, screen: Screen, screenWidth: Int): List<Row> =
        when (ElementType.fromValue(element.type)) {
            ElementType.TEXT -> renderParagraph(element)
            ElementType.HEADER -> renderHeader(element)
            ElementType.LIST -> renderList(element)
            ElementType.IMAGE -> renderImage(element, screen, screenWidth)
            ElementType.EMBED -> renderEmbed(element, screen, screenWidth)
            ElementType.CUSTOM -> renderCustom(element, screen, screenWidth)
            ElementType.FANCY_LINK -> renderFancyLink(element, 0)
            else -> emptyList()
        }

    private fun renderHeader(element: ContentElement): List<Row> {
        val content = element.content ?: return emptyList()
        val level = element.level ?: return emptyList()

        val style = element.alignmentStyle()
        // Both content and level are required. The level goes into the tag, so level 2 yields
        // <h2...>content</h2>, and the alignmentStyle() text sits right after the tag name.
        val html = "<h$level$style>$content</h$level>"
        return listOf(TagRow(html))
    }

    private fun renderList(element: ContentElement): List<Row> {
        if (element.listType == null) return emptyList()

        // A null or empty items list yields no row.
        val items = element.items?.takeIf { it.isNotEmpty() } ?: return emptyList()

        // Any listType other than "ordered" becomes a bulleted list. Items with null or empty
        // content are skipped, so a list whose items are all empty still emits an empty <ol></ol>
        // or <ul></ul>.
        val listTag = if (element.listType == "ordered") "ol" else "ul"

        var itemHtml = ""
        for (i in items) {
            val itemContent = i.content
            if (!itemContent.isNullOrEmpty()) {
                itemHtml += "<li>$itemContent</li>"
            }
        }

        return listOf(TagRow("<$listTag>$itemHtml</$listTag>"))
    }

    /**
     * Wraps non-null content in a paragraph tag; buildArticleItems merges these TagRows with their
     * neighbours instead of showing each one alone.
     */
    private fun renderParagraph(element: ContentElement): List<Row> {
        val content = element.content ?: return emptyList()
        val style = element.alignmentStyle()
        val html = "<p$style>$content</p>"
        return listOf(TagRow(html))
    }

    fun renderImage(
        element: ContentElement,
        screen: Screen,
        screenWidth: Int,
    ): List<Row> {
        // Elements that give no media reference are dropped; screen and screenWidth are not used
        // here.
        val mediaRef = element.toMediaRef() ?: return emptyList()
        return listOf(ImageRow(mediaRef))
    }

    /** Renders a FANCY_LINK element into a [FancyLink] row. */
    fun renderFancyLink(
        element: ContentElement,
        index: Int,
    ): List<Row> {
        // The element's canonicalUrl becomes the slug; without one, no link is shown.
        val articleId = element.canonicalUrl ?: return emptyList()
        return listOf(
            FancyLink(
                slug = articleId,
                index = index,
                longHeadline = element.headlines?.long(),
            ),
        )
    }

    /**
     * Renders an EMBED element
     */
    fun renderEmbed(
        element: ContentElement,
        screen: Screen,
        screenWidth: Int,
    ): List<Row> {
        val html = element.rawEmbed?.html ?: return emptyList()

        val provider = EmbedProvider.fromValue(html)
        val screenLayout = ScreenLayout
        val contentWidth = screenLayout.contentWidth(screen, screenWidth)
        val h = screenLayout.getHorizontalMargin(screen)
        // Instagram embeds keep the full horizontal margin and all others use half of it, e.g. a
        // margin of 16 gives 8. Recognised providers get 8 of top and bottom padding, and UNKNOWN
        // gets none.
        val margin = if (provider == EmbedProvider.INSTAGRAM) {
            h
        } else {
            h / 2
        }
        val gap = if (provider == EmbedProvider.UNKNOWN) 0 else 8
        // The starting height is half the content width.
        val padh = contentWidth / 2

        return listOf(
            WebViewContent(
                    PromoRowState(
                        html,
                        ElementType.EMBED,
                        contentWidth,
                        padh,
                        margin,
                        topPadding = gap,
                        subtype = element.subtype,
                        bottomPadding = gap,
                    ),
                ),
        )
    }

    /**
     * Renders a CUSTOM element: the "video" subtype as a custom embed,
     * subtypes containing "conversion" through [renderConversion].
     */
    fun renderCustom(
        element: ContentElement,
        screen: Screen,
        screenWidth: Int,
    ): List<Row> {
        // The "video" match is exact and case-sensitive, while the conversion check lowercases
        // first, so a subtype such as "Newsletter-Conversion" goes to renderConversion; a null
        // subtype renders nothing.
        if (element.subtype == "video") {
            return renderCustomEmbed(element, screen, screenWidth)
        }

        val typeLower = element.subtype?.lowercase() ?: ""
        if (typeLower.contains("conversion")) {
            return renderConversion(element, screen, screenWidth)
        }

        return emptyList()
    }

    /** Rows other than [HeroImageCredit] advance the element index used for ad placement. */
    private fun isCountedForAds(row: Row): Boolean = row !is HeroImageCredit

    /**
     * Builds the rows of a story's article body. Adjacent [TagRow] HTML is merged into one text
     * [WebViewContent] row; ad slots are added where [AdDefFactory] asks for them.
     */
       fun buildArticleItems(
        story: Story,
        screen: Screen,
        screenWidth: Int,
        adViewModel: AdLoaderProvider? = null,
    ): List<Row> {

        val screenLayout = ScreenLayout
        val adSource = AdDefFactory.AdSource.ARTICLE
        val horizontalMargin = screenLayout.getHorizontalMargin(screen)
        // Text groups use the section width, and the scaleFactor taken from it turns HTML length
        // into an estimated height.
        val width = screenLayout.getSectionWidth(screen, screenWidth)
        val scaleFactor = screenLayout.scaleForWidth(width)

        val content = story.paragraphs ?: return emptyList()
        // A body that is not a JSON array fails as a whole: the error is logged and no rows are
        // returned.
        val elements = try {
            JsonProvider.json.decodeFromString(
                JsonArray.serializer(),
                content,
            )
        } catch (e: Exception) {
            val msg = "Failed to decode content elements. Exception: ${e.message}"
            Logger2.log(Logger2.Tag.SERIALIZATON, msg)
            return emptyList()
        }

        val rows = mutableListOf<Row>()

        var groupHtml = ""

        // Starts at -1 so the first counted row has index 0 when the ad check runs; adNumber
        // counts only ads that were actually added.
        var elementIndex = -1
        var adNumber = 0

        // Emits the buffered HTML as one text web view whose height is its length times
        // scaleFactor, e.g. 1,200 characters at 0.5 gives 600, then clears the buffer; an empty
        // buffer adds nothing.
        fun flushGroup() {
            if (groupHtml.isEmpty()) return
            rows.add(
                WebViewContent(
                        PromoRowState(
                                groupHtml,
                                ElementType.TEXT,
                                width,
                                (groupHtml.length * scaleFactor).toInt(),
                                horizontalMargin,
                            ),
                    ),
            )
            groupHtml = ""
        }

        // Elements that fail to decode are logged and skipped one by one, so a bad element does
        // not drop the rest; all rendered rows are flattened into one list before the loop starts.
        for (element in elements.mapNotNull { e ->
            try {
                JsonProvider.json.decodeFromJsonElement(ContentElement.serializer(), e)
            } catch (e: Exception) {
                val msg = "Failed to decode content element. Exception: ${e.message}"
                Logger2.log(Logger2.Tag.SERIALIZATON, msg)
                return@mapNotNull null
            }
        }.flatMap {
            el ->
            renderElement(el, screen, screenWidth)
        }) {
            // The index moves before the ad check, so an ad is placed above the row at that index.
            if (isCountedForAds(element)) elementIndex++
            val ads =
                AdDefFactory

            if (
                ads.shouldShowAd(
                    Screen.ARTICLE,
                    elementIndex,
                    adNumber,
                )
            ) {
                // Flushing first keeps the text that came before the ad above it. When adViewModel
                // is null the text group is still split here, but no ad is added and adNumber
                // stays the same.
                flushGroup()
                if (adViewModel != null) {
                    val def = ads.create(adSource, adNumber, story)
                    rows.add(AdSlot(def, adViewModel))
                    adNumber++
                }
            }

            // Text rows only extend the buffer; any other row closes the pending group first so
            // the order is kept.
            if (element is TagRow) {
                groupHtml += element.content
            } else {
                flushGroup()
                rows.add(element)
            }
        }
        // Emits text left over after the last non-text row.
        flushGroup()

        return rows
    }
}
