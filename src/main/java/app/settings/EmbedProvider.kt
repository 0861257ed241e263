package app.settings

import app.ui.theme.HtmlRenderer
import java.util.Locale

/** Where an article's embed comes from, known by the element's subtype or by its markup. */
enum class EmbedProvider(private val key: String) {
    TWITTER("twitter"), INSTAGRAM("instagram"), TIKTOK("tiktok"), YOUTUBE("youtube"), UNKNOWN("");

    companion object {
        /** The provider that a subtype names; null for any other subtype. */
        fun find(subtype: String?): EmbedProvider? =
            subtype?.lowercase(Locale.ROOT)?.let { name -> entries.firstOrNull { it != UNKNOWN && it.key == name } }

        /** The provider whose markup the HTML carries; UNKNOWN when none does. */
        fun fromValue(html: String): EmbedProvider =
            entries.firstOrNull { it != UNKNOWN && html.contains(it.key, ignoreCase = true) } ?: UNKNOWN
    }
}

object EmbedRenderer {
    /**
     * The page for a provider's embed: tweets get the widgets script, YouTube links an iframe, and
     * the others bring their own script in their markup. The theme is not passed on: the pages
     * keep a white background.
     */
    fun render(provider: EmbedProvider, content: String, width: Int, minHeight: Int, @Suppress("UNUSED_PARAMETER") isDarkTheme: Boolean): String =
        when (provider) {
            EmbedProvider.TWITTER -> HtmlRenderer.buildTweetHtml(content, width)
            EmbedProvider.YOUTUBE -> content.resolveEmbed(width, minHeight) ?: ""
            else -> HtmlRenderer.buildScriptHtml(content, width)
        }
}
