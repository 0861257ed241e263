/*
 * Lists the app's destinations; its companion groups them for bar and layout choices, builds
 * string routes for navigation and parses them back. A route begins with the enum name, followed
 * by "/" and a segment. fromRoute recovers the screen from the text before the first "/", and
 * fromDeepLink applies fromRoute to the host of "native" URIs. webViewRoute and articleRoute
 * encode the URL, so a slash inside it stays within one segment.
 */
package app.navigation

import android.net.Uri
import app.utils.Logger2
import app.utils.percentEncoded
import app.utils.slashUnwrapped
import java.net.URLEncoder

enum class Screen {
    HOME,
    FEED,
    BROWSE,
    CHEAT,
    ACCOUNT,
    ACCOUNTSUBMENU,
    ARTICLE,
    CHEATVIEW,
    EASTEREGG,
    WEBVIEW,
    HTMLVIEW,
    IAP,
    LOGIN,
    REGISTER,
    ONBOARDING;

    companion object {

        /**
         * BROWSE and ACCOUNT are not counted as top level, though they are not overlays either.
         */
        fun isTopLevelScreen(screen: Screen): Boolean =
            when (screen) {
                CHEAT,
                HOME,
                FEED -> true
                else -> false
            }

        fun isCheatScreen(screen: Screen): Boolean =
            when (screen) {
                CHEATVIEW,
                CHEAT -> true
                else -> false
            }

        /**
         * Covers every screen except HOME, FEED, BROWSE, CHEAT and ACCOUNT.
         */
        fun isOverlayScreen(screen: Screen): Boolean =
            when (screen) {
                ARTICLE,
                CHEATVIEW,
                ACCOUNTSUBMENU,
                WEBVIEW,
                HTMLVIEW,
                EASTEREGG,
                IAP,
                LOGIN,
                REGISTER,
                ONBOARDING -> true
                else -> false
            }

        /** Screens drawn under the primary-coloured bar (the cheat sheet): its buttons invert. */
        fun isHome(screen: Screen): Boolean = isCheatScreen(screen)

        /** The primary-coloured status bar takes light icons. */
        fun usesDarkStatusBar(screen: Screen): Boolean = isCheatScreen(screen)

        /** Overlays that close with a cross rather than go back with an arrow. */
        fun isCloseableScreen(screen: Screen): Boolean =
            when (screen) {
                // Every screen here is also an overlay.
                WEBVIEW,
                HTMLVIEW,
                IAP,
                LOGIN,
                REGISTER,
                ONBOARDING -> true
                else -> false
            }

        /** Screens whose content sits between side margins, which ad rows keep too. */
        fun needsHorizontalPadding(screen: Screen): Boolean =
            when (screen) {
                ARTICLE,
                CHEAT,
                CHEATVIEW -> true
                else -> false
            }

        /** The in-app web view route for a URL that is already encoded as a route segment. */
        fun routeFor(encodedUrl: String): String = "${WEBVIEW.name}/$encodedUrl"

        fun cheatViewRoute(index: Int): String {
            return "${CHEATVIEW.name}/${index}"
        }

        fun webViewRoute(urlString: String): String {
            val encodedUrl = URLEncoder.encode(urlString, "UTF-8")
            return "${WEBVIEW.name}/$encodedUrl"
        }

        // The slug is unwrapped first, then encoded for use as a route segment.
        fun articleRoute(from: Screen, slug: String, urlString: String? = null, position: Int? = null): String {
            val encodedSlug = percentEncoded(slug.slashUnwrapped())
            // The query always opens with source, so this optional parameter and position are
            // appended with "&".
            val encodedUrl = if (urlString != null) "&encodedUrl=${URLEncoder.encode(urlString, "UTF-8")}" else ""
            val positionParam = if (position != null) "&position=$position" else ""
            // For example, articleRoute(FEED, slug, position = 3) yields "ARTICLE/<encoded
            // slug>?source=FEED&position=3".
            return "${ARTICLE.name}/$encodedSlug?source=${from.name}${positionParam}$encodedUrl"
        }

        fun fromDeepLink(url: Uri): Screen? {
            // The scheme match is case-sensitive. A native URI with no host passes null to
            // fromRoute, which gives HOME rather than null.
            return if (url.scheme?.equals("native") == true) {
                runCatching { fromRoute(url.host) }.getOrNull()
            } else {
                null
            }
        }

        fun fromRoute(route: String?): Screen {
            // A null route means HOME. Without a "/", substringBefore returns the whole string, so
            // both "WEBVIEW" and "WEBVIEW/x" map to WEBVIEW.
            val mainRoute = route?.substringBefore("/") ?: return HOME
            return when (mainRoute) {
                ARTICLE.name -> ARTICLE
                CHEAT.name -> CHEAT
                HTMLVIEW.name -> HTMLVIEW
                WEBVIEW.name -> WEBVIEW
                ACCOUNT.name -> ACCOUNT
                ACCOUNTSUBMENU.name -> ACCOUNTSUBMENU
                CHEATVIEW.name -> CHEATVIEW
                LOGIN.name -> LOGIN
                IAP.name -> IAP
                ONBOARDING.name -> ONBOARDING
                BROWSE.name -> BROWSE
                HOME.name -> HOME
                EASTEREGG.name -> EASTEREGG
                REGISTER.name -> REGISTER
                FEED.name -> FEED
                else -> {
                    // Unknown names are logged and fall back to HOME, so callers never receive an
                    // exception or null from here.
                    Logger2.log(Logger2.LogTag.MAIN, "Route $route is not recognized.")
                    HOME
                }
            }
        }

        fun feedRoute(slug: String): String {
            // Unlike articleRoute, the slug is inserted unencoded.
            return "${FEED.name}/$slug"
        }

        fun isAuthOrPurchaseScreen(screen: Screen): Boolean =
            when (screen) {
                LOGIN,
                IAP -> true
                else -> false
            }
    }
}
