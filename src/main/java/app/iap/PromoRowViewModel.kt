package app.iap

import kotlinx.coroutines.flow.first
import app.analytics.Analytics
import app.analytics.Analytics.GaSourceLabel
import app.data.ElementType
import app.navigation.Screen
import app.settings.AppConfig
import app.settings.Settings
import app.ui.theme.ScreenLayout
import app.ui.theme.withBodyWidth
import app.utils.Logger2
import app.utils.Logger2.LogTag
import app.views.rows.Row
import app.views.rows.WebViewContent

/**
 * ViewModel for handling promotional content with interactive WebView functionality
 */
class PromoRowViewModel(private val screen: Screen, private val settings: Settings) {
    /**
     * Passed to analytics with every promo tap; this class never sets it.
     */
    var content: String? = null

    /**
     * Get promotional content as a Row with the WebView update and link handlers
     * @param screenWidth Current screen width used for dynamic content sizing
     * @return The promo row, or null when the screen width is zero
     */
    suspend fun webViewContent(screenWidth: Int): Row? {
        // No row is built at zero width, so the card width is never computed from zero.
        if (screenWidth == 0) return null

        // Get current status of various user subscriptions
        val tinyPassStatus = settings.membershipStatusForTinyPass().first()
        val tinyPassStatusString = tinyPassStatus.name.lowercase()
        val iapStatus = settings.membershipStatusForPlayStore().first()
        val iapStatusString = iapStatus.name.lowercase()
        val currentScreen = screen.name.lowercase()
        val expiredIAPSetting = settings.expiredIAP().first()
        val expiredTinyPassSetting = false

        val cardWidth = ScreenLayout.cardWidth(screen, screenWidth)

        // Fetch content from app config
        val promoContent: String? = if (screen == Screen.ARTICLE) {
            // Article screens read the footer key and all other screens the promo key; a missing
            // key yields null.
            AppConfig.remoteValues[AppConfig.Companion.RemoteKey.SectionKey.ARTICLE_FOOTER]
        } else {
            AppConfig.remoteValues[AppConfig.Companion.RemoteKey.SectionKey.PROMO]
        }

        val promoHtml = promoContent?.withBodyWidth(cardWidth)

        // Log debugging information showing status info
        Logger2.logMessage(
            LogTag.PVM,
            "PromoRowViewModel for ${screen.name} returning webViewContent. $currentScreen, iap: $iapStatusString, tp: $tinyPassStatusString, ep: $expiredIAPSetting, et: $expiredTinyPassSetting"
        )

        // A null promo becomes empty HTML, so the row is still returned.
        val rowModel = PromoRowState(
            content = promoHtml ?: "",
            type = ElementType.HTML,
            width = cardWidth,
            estimatedHeight = 1,
            horizontalInset = 0,
            topPadding = if (screen == Screen.ARTICLE || screen == Screen.CHEAT) 4 else 2,
            bottomPadding = if (screen == Screen.ARTICLE) 8 else if (screen == Screen.CHEAT) 4 else 0
        )
        // Pushes lowercased status names into the page's updateContent. The TinyPass expiry flag
        // is always sent as 'false'.
        return WebViewContent(rowModel, { webView ->
            webView?.loadUrl("javascript:updateContent('$currentScreen', '$iapStatusString', '$tinyPassStatusString', '$expiredIAPSetting', '$expiredTinyPassSetting')")
        }, { request ->
            val uri = request?.url ?: return@WebViewContent null
            // Shadows the host screen, which is reached below as this.screen. Links that map to no
            // screen return null.
            val screen = Screen.fromDeepLink(uri) ?: return@WebViewContent null
            val analyticsInfo = GaSourceLabel.fromScreen(this.screen, true)
            Analytics.trackPromoTap(this.screen, analyticsInfo, screen, content)
            // IAP and REGISTER routes carry the source label, as "IAP/<label>". Other routes are
            // the bare screen name.
            if (screen == Screen.IAP || screen == Screen.REGISTER) "${screen.name}/$analyticsInfo" else screen.name
        })
    }
}
