/*
 * Turns an embed snippet or link into HTML for a web view, and builds the rows that show a story's
 * video. resolveEmbed tries JW Player, then YouTube, then a set of other providers, and keeps the
 * first non-null result. Each resolver passes what it finds to HtmlRenderer. buildEmbedItems wraps
 * the story's video URL in a promo state with a 16:9 height, then adds a credit row when the hero
 * image has a credit.
 */
package app.settings

import android.net.Uri
import app.data.ElementType
import app.data.Story
import app.data.heroImage
import app.iap.PromoRowState
import app.ui.theme.HtmlRenderer
import app.views.rows.HeroImageCredit
import app.views.rows.Row
import app.views.rows.WebViewContent
import java.net.URL
import kotlin.math.roundToInt

/**
 * Order matters here: a JW Player script tag is handled before the provider check, which would
 * also match jwplayer.com.
 */
fun String.resolveEmbed(width: Int, minHeight: Int): String? =
    resolveJwPlayer(width, this, this)
        ?: resolveYoutubeEmbed("https://www.youtube.com/embed/", width, minHeight, this, this)
        ?: resolveProviderEmbed(width, minHeight, this)

/**
 * If the marker is missing, the result is null; otherwise the value runs from just after the
 * marker to the first quote.
 */
private fun extractQuoted(marker: String, text: String): String? {
    val after = text.substringAfter(marker, "")
    val value = after.substringBefore("\"")
    return value.ifEmpty { null }
}

/** The id after youtu.be/; null when the text has no such link, so the quoted id after the prefix is tried next. */
private fun extractYoutuBe(html: String): String? {
    val after = html.substringAfter("youtu.be/", "")
    return after.ifEmpty { null }
}

private fun extractIframeSrc(source: String, html: String): String? {
    // With no src attribute, substringAfter returns the whole text, so the watch-URL check then
    // runs on the raw html.
    val url = html.substringAfter("src=\"").substringBefore("\"")
    return extractWatchVideoId(source, url)
}

private fun extractWatchVideoId(source: String, url: String): String? =
    if (url.contains("https://www.youtube.com/watch")) {
        runCatching { Uri.parse(url).getQueryParameter("v") }.getOrNull()
    } else null

private fun resolveJwPlayer(width: Int, source: String, html: String): String? {
    // A pasted JW Player script tag is rendered as-is, and only a plain jwplatform URL is rebuilt
    // below.
    val useFallback = " <script src=\"https://cdn.jwplayer.com/players/" in html
    if (useFallback) {
        return HtmlRenderer.buildScriptHtml(html, width)
    }

    // Text that is not a valid URL gives null here, so resolveEmbed moves on to the YouTube
    // resolver.
    val uri = runCatching { URL(html) }.getOrNull()
    val host = uri?.host ?: return null
    if (!host.contains("jwplatform")) return null

    // Media id: last path segment without its extension
    val id = uri.path
        .split("/")
        .lastOrNull()
        ?.split(".")
        ?.firstOrNull()
        ?.takeIf { it.isNotEmpty() }
        ?: return null

    // Example: the path /videos/abc123.mp4 gives id abc123, so the script URL becomes
    // players/abc123- followed by the configured player id and .js.
    val defaultVersion = AppConfig.jwPlayerId
    val url = "https://cdn.jwplayer.com/players/${id}-$defaultVersion.js"
    return HtmlRenderer.buildExternalScriptHtml(url, width)
}

/**
 * The two blockquote checks need the text to start with the tag, so leading whitespace makes them
 * fail.
 */
private fun isEmbeddable(html: String): Boolean =
    html.contains("embed.acast.com") ||
    html.startsWith("<blockquote class=\"twitter-video\"") ||
    html.contains("jwplayer.com") ||
    html.startsWith("<blockquote class=\"tiktok")

private fun resolveProviderEmbed(width: Int, minHeight: Int, html: String): String? {
    return if (isEmbeddable(html)) HtmlRenderer.buildIframeHtml(html, width, minHeight)
    else null
}

private fun resolveYoutubeEmbed(
    prefix: String,
    width: Int,
    minHeight: Int,
    source: String,
    html: String
): String? {
    // A null id means the text is not treated as YouTube, and resolveEmbed falls through to the
    // provider check.
    val videoId = extractVideoId(source, prefix, html) ?: return null
    val url = prefix + videoId
    return HtmlRenderer.buildEmbedHtml(url, width, minHeight)
}

/**
 * Tried in order: an iframe src holding a watch URL, the whole text as a watch URL, a youtu.be
 * link, then the quoted value after the embed prefix.
 */
private fun extractVideoId(source: String, prefix: String, html: String): String? {
    return extractIframeSrc(source, html)
        ?: extractWatchVideoId(source, html)
        ?: extractYoutuBe(html)
        ?: extractQuoted(prefix, html)
}

fun buildEmbedItems(story: Story, contentWidth: Int): List<Row> {
    // A story without a video gives an empty list, so no credit row is added either.
    val videoUrl = story.images?.video ?: return emptyList()
    val videoHeight = computeHeight(contentWidth)
    val promoState = PromoRowState(videoUrl, ElementType.EMBED, contentWidth, videoHeight, 0, subtype = "video")
    val items = mutableListOf<Row>(WebViewContent(promoState))

    val credit = story.heroImage()?.credit
    if (credit != null) {
        items.add(HeroImageCredit(credit))
    }
    return items
}

/**
 * 0.5625 is 9/16, so a width of 360 gives 202.5, which rounds to 203.
 */
fun computeHeight(width: Int) = (width * 0.5625f).roundToInt()

/** buildEmbedItems as the article and cheat view models call it. */
object EmbedHelper {
    // The call uses the full package name because this member has the same name as the top-level
    // function, and an unqualified call would call itself.
    fun buildEmbedItems(story: Story, contentWidth: Int): List<Row> = app.settings.buildEmbedItems(story, contentWidth)
}
