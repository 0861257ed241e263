/*
 * Wraps a Play Billing client for subscription purchases and exposes three state flows (connection
 * status, membership/offer status, premium flag) plus a Compose list of offer rows. A successful
 * connection starts two steps. queryPurchasesFromBilling writes the IAP status to Settings,
 * acknowledges purchases and queues them for upload through PianoService.
 * queryProductDetailsIfNecessary fetches product details and maps them into offers and rows.
 * Purchases completed in the billing screen reach onPurchasesUpdated, which acknowledges them,
 * marks the user MEMBER and emits premium true. productDetailsList is shared by the offer
 * building, the purchase launch and the analytics price string, so all of them see only what the
 * last details query stored.
 */
package app.settings

import android.app.Activity
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.LifecycleCoroutineScope
import app.analytics.Analytics
import app.api.PianoService
import app.api.AppSection as SyncTarget
import app.iap.Offer
import app.iap.OfferRowsMapper
import app.ui.components.Status
import app.utils.Logger2
import app.utils.Logger2.LogTag
import app.utils.RefreshFlag
import app.utils.RefreshFlags
import app.views.rows.Row
import com.android.billingclient.api.ProxyBillingActivity
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.*
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.toMutableStateList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Arrays
import java.util.concurrent.CancellationException
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * [BillingClientWrapper] provides the ability to communicate with Google Play Billing
 */
class BillingClientWrapper(
    context: Context,
    private val activity: Activity,
    private val settings: Settings,
    private val pianoService: PianoService,
    private val lifecycleScope: LifecycleCoroutineScope,
) : PurchasesUpdatedListener, OfferRowsMapper {

    /**
     * Built in init with this class as the purchases listener, so every purchase flow result
     * arrives in onPurchasesUpdated.
     */
    private var billingClient: BillingClient
    /**
     * Replaced as a whole by setUiState, not mutated, so a list obtained earlier from getUiState
     * keeps its old rows.
     */
    private var uiState: SnapshotStateList<Row> = mutableStateListOf()
    /**
     * Emptied at the start of each details query and filled as results arrive. Until a query
     * finishes, offers, purchase launches and pricing strings find no products.
     */
    private var productDetailsList = listOf<ProductDetails>()
    /**
     * Starts Busy. It becomes Done when rows exist or the query is skipped, and Idle when the
     * connection fails or no rows were built.
     */
    private val membershipStateFlow = MutableStateFlow<Status>(Status.Busy)
    private val membershipFlow = membershipStateFlow.asStateFlow()
    /**
     * Busy until setup finishes, Done after a successful setup and its details step, Idle after a
     * failure or a disconnect. onResume treats Idle as the signal to reconnect.
     */
    private val pendingStateFlow = MutableStateFlow<Status>(Status.Busy)
    private val pendingFlow = pendingStateFlow.asStateFlow()
    /**
     * Only onPurchasesUpdated sets this true. An existing-purchase check without an auto-renewing
     * purchase sets it false.
     */
    private val premiumStateFlow = MutableStateFlow<Boolean>(false)
    private val premiumFlow = premiumStateFlow.asStateFlow()
    private val productIds: List<String>

    // Set when the purchase flow is launched, so that the resume that follows it is ignored.
    private var skipNextResume = false

    /**
     * productIds is assigned before the connection starts because the setup callback leads to
     * queryProductDetails, which reads it.
     */
    init {
        billingClient = BillingClient.newBuilder(context).enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).setListener(this).build()
        productIds = AppConfig.iapProducts.map { it.productId }
        startBillingConnection()
    }

    /**
     * Receives the purchases updated by a purchase flow.
     */
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: List<Purchase>?,
    ) {
        // A success code with a null or empty purchase list falls through this when, and the code
        // below logs it as an error event.
        when {
            billingResult.responseCode == 0 -> {
                if (!purchases.isNullOrEmpty()) {
                    Logger2.logMessage(
                        LogTag.IAP,
                        "onPurchasesUpdated returned ${purchases.size} purchases",
                    )
                    for (purchase in purchases) {
                        // Purchases in any state other than 1 are logged and left alone: not
                        // acknowledged, not queued, not tracked.
                        if (purchase.purchaseState != 1) {
                            Logger2.logMessage(
                                LogTag.IAP,
                                "onPurchasesUpdated purchase of ${purchase.products.firstOrNull()} is in state: ${purchase.purchaseState}",
                            )
                            continue
                        }

                        // Only unacknowledged purchases count as new. Already acknowledged ones
                        // are just logged, so a repeated callback does not re-queue or re-track
                        // them.
                        if (!purchase.isAcknowledged) {
                            Logger2.logMessage(
                                LogTag.IAP,
                                "onPurchasesUpdated acknowledging purchase of of ${purchase.products.firstOrNull()} on ${purchase.purchaseTime}",
                            )
                            acknowledgePurchase(purchase)
                            // Queued only; no upload is started on this path.
                            pianoService.purchasesToUpload().add(purchase)
                            // The price string comes from productDetailsList, so it is empty if
                            // details were never loaded.
                            Analytics.trackMembershipCheckout(formatPricingPhases(purchase))
                            // The settings writes are suspending, hence the coroutine. Premium is
                            // emitted only after the MEMBER status has been written.
                            lifecycleScope.launch {
                                settings.setIapStatus(AccessStatus.MEMBER)
                                // A new subscriber: the next access check registers them with fentetec (FenteTecWrapper).
                                settings.setNeedsToUploadToFenteTec(true)
                                Logger2.logMessage(
                                    LogTag.IAP,
                                    "onPurchasesUpdated successful purchase. Set user's IAP status to: MEMBER",
                                )
                                premiumStateFlow.emit(true)
                            }
                        } else {
                            Logger2.logMessage(
                                LogTag.IAP,
                                "onPurchasesUpdated purchase of ${purchase.products.firstOrNull()} on ${purchase.purchaseTime} already acknowledged",
                            )
                        }
                    }
                    // Returning here keeps a handled purchase list out of the cancel/error logging
                    // below.
                    return
                }
            }
        }
        // Code 1 is logged as a user cancel. Every other non-handled result is logged as an error
        // event with the debug message.
        if (billingResult.responseCode == 1) {
            Logger2.logMessage(LogTag.IAP, "User has cancelled purchase")
        } else {
            Logger2.logEvent(
                LogTag.IAP,
                "queryPurchases error:  ${billingResult.debugMessage}",
            )
        }
    }

    fun endBillingConnection() {
        billingClient.endConnection()
    }

    /**
     * Connects to the billing service and reports the connection state to the flows.
     */
    fun startBillingConnection() {
        // Failure and disconnect both set the pending and membership flows to Idle. Nothing here
        // reconnects; onResume does that when it sees pending Idle.
        val listener = object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == 0) {
                    Logger2.logMessage(LogTag.IAP, "startBillingConnection response OK")
                    // The purchase query runs asynchronously. Pending becomes Done only after the
                    // suspending details step returns.
                    queryPurchasesFromBilling()
                    lifecycleScope.launch {
                        queryProductDetailsIfNecessary()
                        pendingStateFlow.emit(Status.Done)
                    }
                } else {
                    Logger2.logEvent(LogTag.IAP, "startBillingConnection failed: ${billingResult.debugMessage}")
                    lifecycleScope.launch {
                        pendingStateFlow.emit(Status.Idle)
                        membershipStateFlow.emit(Status.Idle)
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
                Logger2.logMessage(LogTag.IAP, "Billing connection disconnected")
                lifecycleScope.launch {
                    pendingStateFlow.emit(Status.Idle)
                    membershipStateFlow.emit(Status.Idle)
                }
            }
        }

        billingClient.startConnection(listener)
    }

    fun refreshPurchases() {
        queryPurchasesFromBilling()
    }

    fun setUiState(state: SnapshotStateList<Row>) {
        uiState = state
    }

    /**
     * Queries the product details when the settings ask for it, otherwise marks the membership as done
     */
    suspend fun queryProductDetailsIfNecessary() {
        // Takes the setting's current value once rather than observing it.
        val shouldQuery = settings.shouldQueryProductDetails().first()
        Logger2.logMessage(
            LogTag.IAP,
            "Should query product details: $shouldQuery",
        )

        if (shouldQuery) {
            queryProductDetails()
        } else {
            // With the query skipped, membership is Done without any rows being built.
            membershipStateFlow.emit(Status.Done)
        }
    }

    suspend fun queryProductDetails() {
        // Exceptions inside are captured by runCatching and the result is ignored, so the flows
        // keep whatever value they last had.
        withContext(Dispatchers.IO) {
            runCatching {
                val params = QueryProductDetailsParams.newBuilder()
                val productList = ArrayList<QueryProductDetailsParams.Product>()

                // Busy is emitted and the old details are cleared before any request, so observers
                // never pair stale details with a new query.
                membershipStateFlow.emit(Status.Busy)
                productDetailsList = emptyList()
                Logger2.logMessage(
                    LogTag.IAP,
                    "queryProductDetails: ${productIds.size} productIds from remote config",
                )

                for (productId in productIds) {
                    productList.add(
                        QueryProductDetailsParams.Product.newBuilder().apply {
                            setProductId(productId)
                            setProductType("subs")
                        }.build(),
                    )
                    params.setProductList(productList)

                    val productDetailsResult = withContext(Dispatchers.IO) {
                        billingClient.queryProductDetails(params.build())
                    }

                    // A failing product id is logged and skipped; the remaining ids are still
                    // queried.
                    if (productDetailsResult.billingResult.responseCode == 0) {
                        Logger2.logMessage(
                            LogTag.IAP,
                            "queryProductDetails received details for productId: $productId",
                        )

                        productDetailsList = productDetailsList +
                            (productDetailsResult.productDetailsList ?: emptyList())
                    } else {
                        val code = productDetailsResult.billingResult.responseCode
                        val message = productDetailsResult.billingResult.debugMessage
                        Logger2.logEvent(
                            LogTag.IAP,
                            "queryProductDetails failed: " +
                                "for productId: $productId, code: $code, message: $message",
                        )
                        continue
                    }
                }

                // Example: if no configured detail matches any returned offer, the row list is
                // empty and membership becomes Idle instead of Done.
                setUiState(toRows(buildOffers()).toMutableStateList())
                membershipStateFlow.emit(if (getUiState().isEmpty()) Status.Idle else Status.Done)

                Logger2.logMessage(
                    LogTag.IAP,
                    "queryProductDetails found ${productDetailsList.size} products to offer",
                )
            }
        }
    }

    /**
     * Queries the user's existing subscription purchases
     */
    fun queryPurchasesFromBilling() {
        // Not being ready is only logged; the query is still issued.
        if (!billingClient.isReady) {
            Logger2.logEvent(
                LogTag.IAP,
                "queryExistingPurchases: BillingClient is not ready",
            )
        }
        val type = "subs"
        val listener = PurchasesResponseListener(::handleExistingPurchases)

        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build(), listener)
    }

    /**
     * Sets the IAP status from the existing purchases, acknowledges them and uploads the new ones
     */
    private fun handleExistingPurchases(
        billingResult: BillingResult,
        purchaseList: List<Purchase>,
    ) {
        // On a non-zero code the stored status and premium flag are left unchanged.
        if (billingResult.responseCode != 0) {
            Logger2.logEvent(LogTag.IAP, "queryExistingPurchases error:  ${billingResult.debugMessage}")
            return
        }
        // Any auto-renewing purchase means MEMBER. Otherwise, including an empty list, the status
        // is UNDETERMINED. Example: one purchase with auto-renew off gives UNDETERMINED.
        val status = if (purchaseList.any { it.isAutoRenewing }) {
            AccessStatus.MEMBER
        } else {
            AccessStatus.UNDETERMINED
        }
        val size = purchaseList.size
        lifecycleScope.launch {
            Logger2.logMessage(
                LogTag.IAP,
                "queryExistingPurchases: $size found. setting user's IAP status to: ${status.name}",
            )
            // The previous status is read before it is overwritten, so a drop from MEMBER can be
            // detected and offers queried again.
            val previousStatus = settings.iapStatus().first()
            settings.setIapStatus(status)
            // MEMBER returns without emitting premium true; this path only ever clears the flag.
            if (status == AccessStatus.MEMBER) {
                return@launch
            }
            premiumStateFlow.emit(false)
            if (previousStatus == AccessStatus.MEMBER) {
                queryProductDetails()
            }
        }
        // With no purchases, only the status update above happens.
        if (size == 0) {
            return
        }
        // There is no state check here. handleAcknowledgeResult logs a failure for any purchase
        // not in state 1.
        for (purchase in purchaseList) {
            if (!purchase.isAcknowledged) {
                acknowledgePurchase(purchase)
            }
        }
        lifecycleScope.launch {
            val uploadedTokens = settings.uploadedPurchaseTokens().first()
            // Only tokens not yet recorded as uploaded are queued. Example: recorded {t1},
            // purchases t1 and t2 queue only t2.
            val newPurchases = purchaseList.filter { !uploadedTokens.contains(it.purchaseToken) }
            val count = newPurchases.size
            Logger2.logMessage(LogTag.IAP, "queryExistingPurchases: found $count new purchases to upload")
            if (count == 0) {
                return@launch
            }
            pianoService.purchasesToUpload().addAll(newPurchases)
            // The upload starts only for a non-empty user id; otherwise the purchases are just
            // queued and an event is logged.
            if (settings.userId().first().length > 0) {
                pianoService.uploadPurchases()
            } else {
                Logger2.logEvent(
                    LogTag.IAP,
                    "queryExistingPurchases cannot upload new purchases because uid is empty.",
                )
            }
        }
    }

    fun onResume() {
        // Consumes the flag set by launchPurchaseFlow, so the resume caused by returning from the
        // billing screen does nothing.
        if (skipNextResume) {
            skipNextResume = false
            return
        }

        lifecycleScope.launch {
            var shouldRefresh = false
            // The BILLING refresh flag is cleared as soon as it is seen, so it triggers at most
            // one refresh.
            val flags = settings.refreshFlags(SyncTarget.BILLING).first()
            if (RefreshFlags.contains(flags, RefreshFlag.REFRESH_BILLING)) {
                settings.clearRefreshFlags(SyncTarget.BILLING)
                shouldRefresh = true
            }

            // Idle reconnects whether or not the flag is set. Done re-queries only with the flag.
            // Busy does nothing, since setup is still running.
            if (getPendingFlow().first() == Status.Idle) {
                startBillingConnection()
            } else if (getPendingFlow().first() == Status.Done && shouldRefresh) {
                queryPurchasesFromBilling()
                queryProductDetailsIfNecessary()
            }
            // The access check runs whenever the flag was set, even when a reconnect was chosen
            // above.
            if (shouldRefresh) {
                pianoService.accessCheck()
            }
        }
    }

    /**
     * For each configured product, its details are turned into offers through findProductOffer;
     * details with no match are dropped.
     */
    private fun buildOffers(): List<Offer> =
        AppConfig.iapProducts.map { product ->
            val offers = product.details.mapNotNull { detail ->
                findProductOffer(detail)?.let { (productId, offerToken, isSpecialOffer) ->
                    Offer(detail.title, detail.description, product.name, productId, offerToken, isSpecialOffer)
                }
            }
            // If any offer matched on an offer id, only those are kept for that product. Example:
            // a base-plan detail and an offer-id detail both matching leaves only the latter.
            val specialOffers = offers.filter { it.isSpecialOffer }
            if (specialOffers.isNotEmpty()) specialOffers else offers
        }.flatten()

    /**
     * For each product id in the purchase, takes the first subscription offer of its details and
     * joins its formatted phase prices with commas. Products without details are dropped, and the
     * per-product strings are joined with commas again.
     */
    private fun formatPricingPhases(purchase: Purchase) =
        purchase
            .products
            .mapNotNull { sku ->
                productDetailsList.firstNotNullOfOrNull { p ->
                    if (p.productId != sku) {
                        null
                    } else {
                        p.subscriptionOfferDetails?.takeIf { it.size >= 1 }
                            ?.let { subs ->
                                subs[0].pricingPhases.pricingPhaseList.joinToString(",") { PriceFormatter.format(it) }
                            }
                    }
                }
            }.joinToString(",")

    /**
     * Logs the outcome of acknowledging a purchase
     */
    private fun handleAcknowledgeResult(
        purchase: Purchase,
        billingResult: BillingResult,
    ) {
        // Either a non-zero response code or a purchase state other than 1 is logged as a failed
        // acknowledgement.
        if (billingResult.responseCode != 0 || purchase.purchaseState != 1) {
            Logger2.logEvent(
                LogTag.IAP,
                "Failed acknowledgePurchases. " +
                    "responseCode: ${billingResult.responseCode}, purchaseState: ${purchase.purchaseState}",
            )
            Logger2.logEvent(
                LogTag.IAP,
                "Failed to acknowledge of purchase of ${purchase.products.firstOrNull()} on ${purchase.purchaseTime}",
            )
        } else {
            Logger2.logMessage(
                LogTag.IAP,
                "Successfully acknowledged purchase of ${purchase.products.firstOrNull()} purchased on ${purchase.purchaseTime}",
            )
        }
    }

    /**
     * Acknowledges a purchase with the billing service
     */
    private fun acknowledgePurchase(purchase: Purchase) {
        // A null token throws to the caller, including onPurchasesUpdated and
        // handleExistingPurchases.
        val purchaseToken = purchase.purchaseToken ?: throw IllegalArgumentException(
            "Purchase token must be set",
        )
        val params = AcknowledgePurchaseParams.newBuilder()
        params.setPurchaseToken(purchaseToken)
        // The result arrives asynchronously and is only logged; nothing retries.
        val listener = AcknowledgePurchaseResponseListener { handleAcknowledgeResult(purchase, it) }
        billingClient.acknowledgePurchase(params.build(), listener)
    }

    private fun findProductOffer(iapDetail: IapDetail): Triple<String, String, Boolean>? =
        productDetailsList.firstNotNullOfOrNull { k2 ->
            k2
                .subscriptionOfferDetails
                ?.firstNotNullOfOrNull { j ->
                    val isAnyOfferTokenMatched = when {
                        // Both sides carry an offer id: match on offer id. Neither does: match on
                        // base plan id. Mixed: no match.
                        j.offerId != null && iapDetail.offerId != null -> j.offerId == iapDetail.offerId
                        j.offerId == null && iapDetail.offerId == null -> j.basePlanId == iapDetail.basePlanId
                        else -> false
                    }
                    // The flag tells whether the match was made on the offer id
                    if (isAnyOfferTokenMatched) Triple(k2.productId, j.offerToken, j.offerId != null) else null
                }
        }

    fun launchPurchaseFlow(offer: Offer): BillingResult? {
        Logger2.logMessage(LogTag.IAP, "launchPurchaseFlow for offer: $offer")

        // Without loaded details for the offer's product, null is returned and no flow is
        // launched.
        val k2 = productDetailsList
            .firstOrNull { k2 -> k2.productId == offer.productId }
        if (k2 == null) {
            Logger2.logEvent(LogTag.IAP, "launchPurchaseFlow cannot find productId")
            return null
        }

        val cv1 = BillingFlowParams.ProductDetailsParams.newBuilder()

        val s1: String? = with(offer) {
            cv1.setProductDetails(k2)


            val token = this.token

            // A blank token throws IllegalArgumentException to the caller before any flow is
            // launched.
            if (TextUtils.isEmpty(token)) {
                throw IllegalArgumentException("offerToken can not be empty")
            }
            cv1.setOfferToken(token)
            token
        }

        // throws on failure
        val items: List<BillingFlowParams.ProductDetailsParams> = let {
            listOf(cv1.build())
        }


        val flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(items).build()
        // Set just before launching, so the next onResume is skipped.
        skipNextResume = true

        // The returned result only says whether the screen launched; the purchase outcome arrives
        // later in onPurchasesUpdated.
        return billingClient.launchBillingFlow(activity, flowParams)
    }

    fun getMembershipFlow(): StateFlow<Status> = membershipFlow

    fun getUiState() = uiState

    fun getPendingFlow(): StateFlow<Status> = pendingFlow

    fun getPremiumFlow(): StateFlow<Boolean> = premiumFlow
}
