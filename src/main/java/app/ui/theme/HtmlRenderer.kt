/*
 * Builds HTML strings for WebView rows and sets WebView dark mode. renderContent chooses a path by
 * the row's element type: header, text and list rows get a themed stylesheet prefix from buildHtml
 * through wrapHtml, embed and video rows go to EmbedRenderer or resolveEmbed, and raw HTML is
 * returned unchanged. The other public builders wrap iframes, scripts, embeds and tweets in small
 * documents. No state is kept, so every result depends only on the arguments.
 */
package app.ui.theme

import android.webkit.WebSettings
import app.data.ElementType
import app.settings.EmbedProvider
import app.settings.EmbedRenderer
import app.settings.resolveEmbed
import app.views.rows.WebViewContent
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import java.util.Locale

object HtmlRenderer {

    private const val whiteHex = "#FFFFFF"

    /**
     * Link, paragraph and list helpers return the same two values, so each must be edited
     * separately for them to differ.
     */
    private fun linkColor(isDarkTheme: Boolean): String = if (isDarkTheme) "#C6C6C6" else "#02141F"

    private fun backgroundColor(isDarkTheme: Boolean): String = if (isDarkTheme) "#1D1D1D" else whiteHex

    private fun paragraphColor(isDarkTheme: Boolean): String = if (isDarkTheme) "#C6C6C6" else "#02141F"

    private fun headingColor(isDarkTheme: Boolean): String = if (isDarkTheme) whiteHex else "#02141F"

    private fun listColor(isDarkTheme: Boolean): String = if (isDarkTheme) "#C6C6C6" else "#02141F"

    /**
     * Applied only to the h3 rule in buildHtml.
     */
    private fun errorColor(isDarkTheme: Boolean): String = if (isDarkTheme) "#FF0606" else "#EA0606"

    /**
     * Returns only the document prefix, ending at the opening body tag; wrapHtml adds the content
     * and closing tags. The body width is fixed to newsWidth pixels.
     */
    private fun buildHtml(newsWidth: Int, isDarkTheme: Boolean) = """
            <html><head><meta name='viewport' content='initial-scale=1.0' />
            <style>
            @font-face { font-family: 'DrukTextApp-Medium'; src: url('font/druk_text_medium_app.ttf'); }
            @font-face { font-family: 'Georgia'; src: url('font/georgia.ttf'); }
            * {
                -webkit-font-smoothing: antialiased;
            }
            html {background-color: ${backgroundColor(isDarkTheme)}; }
            a { color: ${linkColor(isDarkTheme)}; }
            p { color: ${paragraphColor(isDarkTheme)};
            font-family: 'Georgia';
            font-size: 17px;
            line-height: 27px;
            }
            h2 { color: ${headingColor(isDarkTheme)};
            font-family: 'DrukTextApp-Medium';
            font-size: 28px;
            font-weight: 400;
            line-height: 32px;
            letter-spacing: -0.76px;
            }
            h3 { color: ${errorColor(isDarkTheme)};
            font-family: 'DrukTextApp-Medium';
            font-size: 22px;
            font-weight: 400;
            line-height: 26px;
            letter-spacing: -0.59px;
            }
            li { color: ${listColor(isDarkTheme)};
            font-family: 'Georgia';
            font-size: 17px;
            line-height: 23px;
            }
            body {        
            width: ${newsWidth}px;
            }
            </style>
            </head>
            <body>
        """.trimIndent()

    private fun wrapHtml(html: String, newsWidth: Int, isDarkTheme: Boolean): String {
        return "${buildHtml(newsWidth, isDarkTheme)}${html}</body></html>"
    }

    fun renderContent(webViewContent: WebViewContent, isDarkTheme: Boolean): String {
        val promoHtmlModel = webViewContent.webViewRowModel
        val content = promoHtmlModel.content
        val newsWidth = promoHtmlModel.width
        // estimatedHeight is read only by the embed and video paths, where it becomes the minimum
        // height.
        val minHeight = promoHtmlModel.estimatedHeight

        // HTML rows are returned as given, without the themed stylesheet, so they keep only the
        // styling their content carries.
        val html: String = when (promoHtmlModel.type) {
            ElementType.HTML -> content
            // A known provider takes precedence; otherwise only a subtype equal to "video" in any
            // letter case, such as "Video", reaches resolveEmbed, and a null result from it
            // becomes an empty string.
            ElementType.EMBED -> {
                val provider = EmbedProvider.find(promoHtmlModel.subtype)
                if (provider != null) {
                    EmbedRenderer.render(provider, content, newsWidth, minHeight, isDarkTheme)
                } else when (promoHtmlModel.subtype?.lowercase(Locale.ROOT)) {
                    "video" -> content.resolveEmbed(newsWidth, minHeight) ?: ""
                    else -> ""
                }
            }
            ElementType.HEADER,
            ElementType.TEXT,
            ElementType.LIST -> wrapHtml(content, newsWidth, isDarkTheme)
            // Unlike the EMBED branch, this tests containment, so a subtype such as "InlineVideo"
            // lowercases to "inlinevideo" and still resolves; a null subtype yields an empty
            // string.
            ElementType.CUSTOM -> {
                val subtype = promoHtmlModel.subtype?.lowercase(Locale.ROOT)
                if (subtype != null && subtype.contains("video")) {
                    content.resolveEmbed(newsWidth, minHeight) ?: ""
                } else {
                    ""
                }
            }
            else -> ""
        }

        return html
    }

    // Uses algorithmic darkening where the WebView offers it; otherwise forces dark mode when the app theme is dark.
    @Suppress("DEPRECATION")
    fun applyDarkMode(inDarkTheme: Boolean, webSettings: WebSettings) {
        // When algorithmic darkening is available, inDarkTheme is not read and the force-dark
        // settings below are skipped.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
            WebSettingsCompat.setAlgorithmicDarkeningAllowed(webSettings, true)
        } else if (inDarkTheme) {
            if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                WebSettingsCompat.setForceDark(webSettings, WebSettingsCompat.FORCE_DARK_ON)
            }

            // Prefers the page's own dark theme, if it declares one, over darkening applied by the
            // WebView.
            if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK_STRATEGY)) {
                WebSettingsCompat.setForceDarkStrategy(
                    webSettings, WebSettingsCompat.DARK_STRATEGY_PREFER_WEB_THEME_OVER_USER_AGENT_DARKENING)
            }
        }
    }

    fun buildIframeHtml(iframe: String, newsWidth: Int, minHeight: Int): String {
        // Only double-quoted protocol-relative src attributes are made https.
        val newIframe = iframe.replace(@Suppress("HttpUrlsUsage") "src=\"//", "src=\"https://")
        // buildStyleTag supplies the opening body tag, so the iframe sits inside a body with a
        // fixed width and a minimum height.
        return """<!DOCTYPE html><html><head><meta name='viewport' content='initial-scale=1.0' /></head>${buildStyleTag(newsWidth, minHeight)}$newIframe</body></html>"""
    }

    /**
     * The script element follows the empty body inside html, so the body element already exists
     * when the script runs.
     */
    fun buildExternalScriptHtml(source: String, newsWidth: Int) =
            "<!DOCTYPE html><html><head><meta name='viewport' content='initial-scale=1.0' /></head><body style='width: ${newsWidth}px'></body><script type='text/javascript' src='$source'></script></html>"

    fun buildScriptHtml(script: String, newsWidth: Int) =
            "<!DOCTYPE html><html><head><meta name='viewport' content='initial-scale=1.0' /></head><body style='width: ${newsWidth}px'></body>$script</html>"

    /**
     * Unlike the other builders, this page has no DOCTYPE or viewport meta; the iframe fills 100%
     * of the sized body.
     */
    fun buildEmbedHtml(source: String, newsWidth: Int, minHeight: Int): String {
        return """<html><head></head>${buildStyleTag(newsWidth, minHeight)}<iframe width='100%' height='100%' src='$source' frameborder='0' allowfullscreen></iframe></body></html>"""
    }

    /**
     * webWidth sizes both the body and the twitter-tweet rule, and the background stays white
     * whatever the theme; the widget script loads asynchronously.
     */
    fun buildTweetHtml(source: String, webWidth: Int) =
            "<!DOCTYPE html><html><head><meta name='viewport' content='initial-scale=1.0' /><style>twitter-tweet { width: ${webWidth}px; }</style></head><body style='width: ${webWidth}px; background-color: white;'>$source<script async src='https://platform.twitter.com/widgets.js' charset='utf-8'></script></body></html>"

    /**
     * Returns an opening body tag, not a style element, so callers must add the content and the
     * closing body tag.
     */
    private fun buildStyleTag(newsWidth: Int, minHeight: Int) =
            "<body style='margin: 0; padding:0; position: absolute; height: 100%; width: ${newsWidth}px; min-height: ${minHeight}px;'>"
}
