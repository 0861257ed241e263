/*
 * Holds the state of the in-app purchase screen: two HTML rows built from remote config sections,
 * a loading row, a no-products row whose retry reconnects billing or queries products again, and a
 * purchase entry point. updateScreenWidth must get a nonzero width before iapContent and
 * tocContent stop being null, and it rebuilds both together. purchase records the offer with the
 * current navBarTitle before starting the billing flow. Retries and purchases run as coroutines in
 * viewModelScope.
 */
package app.iap

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.Analytics
import app.settings.AppConfig
import app.settings.AppConfig.Companion.RemoteKey.SectionKey
import app.data.ElementType
import app.utils.Logger2.LogTag.IAP
import app.settings.BillingClientWrapper
import app.settings.Settings
import app.settings.StringKey
import app.settings.StringResolver
import app.ui.components.Status
import app.ui.theme.ScreenLayout
import app.ui.theme.withBodyWidth
import app.utils.Logger2
import app.views.rows.LoadingMoreRow
import app.views.rows.Row
import app.views.rows.WebViewContent
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class IAPViewModel(private val settings: Settings, val billingClient: BillingClientWrapper) : ViewModel() {
    var iapContent: Row? = null
        private set
    var tocContent: Row? = null
        private set

    private var screenWidth = 0
    /**
     * Public and mutable; whatever value it holds when purchase runs is sent with the offer to
     * analytics.
     */
    var navBarTitle = Analytics.GaSourceLabel.NAVBAR.value

    /**
     * Read once at construction; a missing key gives null, which buildHtmlContent turns into empty
     * HTML.
     */
    private val iapHtml: String? = AppConfig.configValuesByKey[SectionKey.IAP] as String?
    private val tocHtml: String? = AppConfig.configValuesByKey[SectionKey.TOC] as String?

    // Retries the billing connection, or the product query when connected but no products are known.
    private inner class NoProductsAction : () -> Unit {
        override fun invoke() {
            launchRefresh()
        }

        fun launchRefresh() {
            viewModelScope.launch {
                // first() suspends for one membership value; any status other than Done
                // reconnects, Done with an empty UI state queries products, and Done with products
                // does nothing.
                if (billingClient.getMembershipFlow().first() != Status.Done) {
                    billingClient.startBillingConnection()
                } else if (billingClient.getUiState().isEmpty()) {
                    billingClient.queryProductDetails()
                }
            }
        }
    }

    val loadingState: LoadingMoreRow = LoadingMoreRow(StringResolver.resolve(StringKey.IAP_LOADING_PRODUCTS))
    val noProductsState: LoadingMoreRow = LoadingMoreRow(
        StringResolver.resolve(StringKey.IAP_NO_PRODUCTS),
        showSpinner = false,
        retry = NoProductsAction()
    )

    private fun buildHtmlContent(html: String?, screenWidth: Int): Row {
        // The same padded width goes into both the HTML body and the row state, so the two stay in
        // step.
        val width = ScreenLayout.paddedWidth(screenWidth)
        val data = PromoRowState(
            html?.withBodyWidth(width) ?: "",
            ElementType.HTML,
            width,
            60,
            0
        )
        return WebViewContent(data)
    }

    fun updateScreenWidth(value: Int) {
        // Zero is ignored so content waits for a real measurement; a repeated width skips the
        // rebuild, so calls with 0, 360, 360 build once.
        if (value != this.screenWidth && value != 0) {
            this.screenWidth = value
            Logger2.log(IAP, "ScreenWidth changed to $value.  Setting HTML content")
            iapContent = buildHtmlContent(iapHtml, screenWidth)
            tocContent = buildHtmlContent(tocHtml, screenWidth)
        }
    }

    fun purchase(offer: Offer) {
        viewModelScope.launch {
            Analytics.trackOffer(offer, navBarTitle)
            // The result is only logged; no state of this class changes from it.
            val result = billingClient.launchPurchaseFlow(offer)
            Logger2.log(IAP, "launchPurchaseFlow. token: ${offer.token}, result: $result")
        }
    }
}
