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
import app.api.SyncTarget
import app.iap.Offer
import app.offers.OfferRowMapper
import app.ui.components.Status
import app.utils.Logger2
import app.utils.Logger2.LogTag
import app.utils.RefreshFlag
import app.utils.RefreshFlags
import app.views.rows.Row
import com.android.billingclient.api.ProxyBillingActivity
import com.android.billingclient.api.Purchase
import com.google.android.gms.internal.ads.cv
import com.google.android.gms.internal.ads.rt
import J.y0_2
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
) : L2.m_2, OfferRowMapper {

    /**
     * Cast to L2.b_2 in several methods, so it must always hold that class, which the init block
     * guarantees.
     */
    private var billingClient: L2.a_2
    private var uiState: S.s_2<Row> = y0_2.d()
    private var productDetailsList = listOf<L2.k_2>()
    /**
     * Membership and pending both start Busy, so collectors see Busy until the first connection
     * result arrives.
     */
    private val membershipStateFlow = MutableStateFlow<Status>(Status.Busy)
    private val membershipFlow = membershipStateFlow.asStateFlow()
    private val pendingStateFlow = MutableStateFlow<Status>(Status.Busy)
    private val pendingFlow = pendingStateFlow.asStateFlow()
    /**
     * Set to true only when a new purchase is acknowledged in a(); set back to false when a
     * purchase query finds no auto-renewing purchase.
     */
    private val premiumStateFlow = MutableStateFlow<Boolean>(false)
    private val premiumFlow = premiumStateFlow.asStateFlow()
    private val productIds: List<String>

    // Set when the purchase flow is launched, so that the resume that follows it is ignored.
    private var skipNextResume = false

    /**
     * Order matters: productIds must be set before startBillingConnection, because the listener
     * can be called before startBillingConnection returns, and the coroutine it launches reads
     * productIds.
     */
    init {
        billingClient = L2.b_2(z5.d_2(10), context, this)
        productIds = AppConfig.iapProducts.map { it.productId }
        startBillingConnection()
    }

    /**
     * Receives the purchases updated by a purchase flow.
     */
    override fun a(
        billingResult: L2.g_2,
        purchases: List<Purchase>?,
    ) {
        when {
            // Only a result code of 0 with a non-empty purchase list is handled here. A 0 with a
            // null or empty list falls through and is logged as an error below.
            billingResult.a == 0 -> {
                if (!purchases.isNullOrEmpty()) {
                    Logger2.logMessage(
                        LogTag.IAP,
                        "onPurchasesUpdated returned ${purchases.size} purchases",
                    )
                    for (purchase in purchases) {
                        // Purchases whose b() is not 1 are logged and skipped, with no status
                        // change.
                        if (purchase.b() != 1) {
                            Logger2.logMessage(
                                LogTag.IAP,
                                "onPurchasesUpdated purchase of ${purchase.a().firstOrNull()} is in state: ${purchase.b()}",
                            )
                            continue
                        }

                        // A missing "acknowledged" key counts as acknowledged, so only purchases
                        // explicitly marked false are acknowledged and uploaded.
                        if (!purchase.c.optBoolean("acknowledged", true)) {
                            Logger2.logMessage(
                                LogTag.IAP,
                                "onPurchasesUpdated acknowledging purchase of of ${purchase.a().firstOrNull()} on ${purchase.c()}",
                            )
                            acknowledgePurchase(purchase)
                            // The purchase is only queued here. handleExistingPurchases starts the
                            // upload.
                            pianoService.purchasesToUpload().add(purchase)
                            Analytics.trackMembershipCheckout(formatPricingPhases(purchase))
                            lifecycleScope.launch {
                                settings.setIapStatus(AccessStatus.MEMBER)
                                Logger2.logMessage(
                                    LogTag.IAP,
                                    "onPurchasesUpdated successful purchase. Set user's IAP status to: MEMBER",
                                )
                                premiumStateFlow.emit(true)
                            }
                        } else {
                            Logger2.logMessage(
                                LogTag.IAP,
                                "onPurchasesUpdated purchase of ${purchase.a().firstOrNull()} on ${purchase.c()} already acknowledged",
                            )
                        }
                    }
                    // Returns so the error logging below runs only for a non-zero code, or for a 0
                    // with no purchases.
                    return
                }
            }
        }
        if (billingResult.a == 1) {
            Logger2.logMessage(LogTag.IAP, "User has cancelled purchase")
        } else {
            Logger2.logEvent(
                LogTag.IAP,
                "queryPurchases error:  ${billingResult.b}",
            )
        }
    }

    fun endBillingConnection() {
        val e = billingClient as L2.b_2
        // Unregisters both receivers before unbinding, so no broadcast reaches a client that is
        // being closed.
        e.g(L2.t_2.b(12))
        try {
            if (e.d != null) {
                val broadcastManager = e.d
                val purchasesReceiver = broadcastManager.C as L2.w_2
                val receiverContext = broadcastManager.z as Context
                purchasesReceiver.c(receiverContext)
                (broadcastManager.D as L2.w_2).c(receiverContext)
            }
            if (e.h != null) {
                val connection = e.h
                // Both fields are changed under the connection's lock, so code holding that lock
                // sees them change together.
                synchronized(connection.y) {
                    connection.A = null
                    connection.z = true
                }
            }
            // Unbinds only when a service connection exists and g is set. h is cleared afterwards,
            // so a second call does not unbind again.
            if (e.h != null && e.g != null) {
                com.google.android.gms.internal.play_billing.o_2.d("BillingClient", "Unbinding from service.")
                e.e.unbindService(e.h)
                e.h = null
            }
            e.g = null
            val executor = e.v
            if (executor != null) {
                executor.shutdownNow()
                e.v = null
            }
        } catch (exception: Exception) {
            com.google.android.gms.internal.play_billing.o_2.f(
                "BillingClient",
                "There was an exception while ending connection!",
                exception,
            )
        } finally {
            // The client is marked closed even if a step above threw. After this,
            // startBillingConnection reports it closed and never binds again, so a new wrapper is
            // needed.
            e.a = 3
        }
    }

    /**
     * Connects to the billing service and reports the connection state to the flows.
     */
    fun startBillingConnection() {
        val listener = object : L2.d_2 {
            override fun b(billingResult: L2.g_2) {
                // On success, existing purchases are queried first. Pending becomes Done only
                // after product details have been queried or skipped.
                if (billingResult.a == 0) {
                    Logger2.logMessage(LogTag.IAP, "startBillingConnection response OK")
                    queryPurchasesFromBilling()
                    lifecycleScope.launch {
                        queryProductDetailsIfNecessary()
                        pendingStateFlow.emit(Status.Done)
                    }
                } else {
                    Logger2.logEvent(LogTag.IAP, "startBillingConnection failed: ${billingResult.b}")
                    // Pending goes to Idle on failure or disconnect. onResume uses Idle as the
                    // signal to call startBillingConnection again.
                    lifecycleScope.launch {
                        pendingStateFlow.emit(Status.Idle)
                        membershipStateFlow.emit(Status.Idle)
                    }
                }
            }

            override fun a() {
                Logger2.logMessage(LogTag.IAP, "Billing connection disconnected")
                lifecycleScope.launch {
                    pendingStateFlow.emit(Status.Idle)
                    membershipStateFlow.emit(Status.Idle)
                }
            }
        }

        val e = billingClient as L2.b_2
        // When already connected, the listener is called at once with an OK result, so purchases
        // and product details are queried again.
        if (e.a()) {
            com.google.android.gms.internal.play_billing.o_2.d(
                "BillingClient",
                "Service connection is valid. No need to re-initialize.")
            e.g(L2.t_2.b(6))
            listener.b(L2.v_2.i)
        } else if (e.a == 1) {
            com.google.android.gms.internal.play_billing.o_2.e(
                "BillingClient",
                "Client is already in the process of connecting to billing service.")
            val result = L2.v_2.d
            e.f(L2.t_2.a(37, 6, result))
            listener.b(result)
        } else if (e.a == 3) {
            com.google.android.gms.internal.play_billing.o_2.e(
                "BillingClient",
                "Client was already closed and can't be reused. Please create another instance.")
            val result = L2.v_2.j
            e.f(L2.t_2.a(38, 6, result))
            listener.b(result)
        } else {
            // Marks the client as connecting, so a second call during binding takes the e.a == 1
            // branch instead of binding twice.
            e.a = 1
            com.google.android.gms.internal.play_billing.o_2.d("BillingClient", "Starting in-app billing setup.")
            e.h = L2.s_2(e, listener)
            val intent = Intent("com.android.vending.billing.InAppBillingService.BIND")
            intent.setPackage("com.android.vending")
            val services: List<ResolveInfo>? = e.e.packageManager.queryIntentServices(intent, 0)
            // Code logged when the billing service cannot be bound
            var errorCode = 1
            if (services != null && !services.isEmpty()) {
                // Only the first resolved service is tried, and only if it belongs to
                // com.android.vending.
                val serviceInfo: ServiceInfo? = services[0].serviceInfo
                if (serviceInfo != null) {
                    val packageName = serviceInfo.packageName
                    val name = serviceInfo.name
                    if ("com.android.vending" == packageName && name != null) {
                        val component = ComponentName(packageName, name)
                        val serviceIntent = Intent(intent)
                        serviceIntent.setComponent(component)
                        serviceIntent.putExtra("playBillingLibraryVersion", e.b)
                        if (e.e.bindService(serviceIntent, e.h, 1)) {
                            com.google.android.gms.internal.play_billing.o_2.d(
                                "BillingClient",
                                "Service was bonded successfully.")
                            // After a successful bind, the listener is called later through the
                            // L2.s_2 connection, not here.
                            return
                        }
                        com.google.android.gms.internal.play_billing.o_2.e(
                            "BillingClient",
                            "Connection to Billing service is blocked.")
                        errorCode = 39
                    } else {
                        com.google.android.gms.internal.play_billing.o_2.e(
                            "BillingClient",
                            "The device doesn't have valid Play Store.")
                        errorCode = 40
                    }
                }
            } else {
                errorCode = 41
            }
            // The state goes back to 0 after a failed bind, so a later startBillingConnection can
            // try again.
            e.a = 0
            com.google.android.gms.internal.play_billing.o_2.d("BillingClient", "Billing service unavailable on device.")
            val result = L2.v_2.c
            e.f(L2.t_2.a(errorCode, 6, result))
            listener.b(result)
        }
    }

    fun refreshPurchases() {
        queryPurchasesFromBilling()
    }

    fun setUiState(state: S.s_2<Row>) {
        uiState = state
    }

    /**
     * Queries the product details when the settings ask for it, otherwise marks the membership as done
     */
    suspend fun queryProductDetailsIfNecessary() {
        // Reads a single value from the settings flow and does not keep observing it.
        val shouldQuery = settings.shouldQueryProductDetails().first()
        Logger2.logMessage(
            LogTag.IAP,
            "Should query product details: $shouldQuery",
        )

        if (shouldQuery) {
            queryProductDetails()
        } else {
            membershipStateFlow.emit(Status.Done)
        }
    }

    suspend fun queryProductDetails() {
        withContext(Dispatchers.IO) {
            // Any exception thrown inside is caught by runCatching and dropped, so
            // membershipStateFlow keeps whatever value it last emitted, such as Busy.
            runCatching {
                val params = L2.n_2()
                val productList = ArrayList<Any>()

                membershipStateFlow.emit(Status.Busy)
                // Cleared before the loop, so offers are built only from details returned by this
                // call.
                productDetailsList = emptyList()
                Logger2.logMessage(
                    LogTag.IAP,
                    "queryProductDetails: ${productIds.size} productIds from remote config",
                )

                for (productId in productIds) {
                    productList.add(
                        K2.h().apply {
                            y = productId
                            z = "subs"
                        }.a(),
                    )
                    params.a(productList)

                    val productDetailsResult = withContext(Dispatchers.IO) {
                        L2.c_2.b(billingClient, L2.p_2(params))
                    }

                    if (productDetailsResult.a().a == 0) {
                        Logger2.logMessage(
                            LogTag.IAP,
                            "queryProductDetails received details for productId: $productId",
                        )

                        productDetailsList = productDetailsList +
                            (productDetailsResult.b() ?: emptyList())
                    } else {
                        val code = productDetailsResult.a().a
                        val message = productDetailsResult.a().b
                        Logger2.logEvent(
                            LogTag.IAP,
                            "queryProductDetails failed: " +
                                "for productId: $productId, code: $code, message: $message",
                        )
                        // A failed product ID is logged and skipped. The remaining IDs are still
                        // queried.
                        continue
                    }
                }

                setUiState(y0_2.p(toRows(buildOffers())))
                // Idle means no offer matched any returned product details; Done means at least
                // one row exists.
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
        // This check only logs. The same condition is handled below with a result passed to
        // handleExistingPurchases.
        if (!billingClient.a()) {
            Logger2.logEvent(
                LogTag.IAP,
                "queryExistingPurchases: BillingClient is not ready",
            )
        }
        val type = "subs"
        val listener = I5.o_2(this, 9)

        val e = billingClient as L2.b_2

        if (!e.a()) {
            val result = L2.v_2.j
            e.f(L2.t_2.a(2, 9, result))
            handleExistingPurchases(result, emptyList())
        } else if (TextUtils.isEmpty(type)) {
            com.google.android.gms.internal.play_billing.o_2.e(
                "BillingClient",
                "Please provide a valid product type.")

            val result = L2.v_2.e
            e.f(L2.t_2.a(50, 9, result))
            handleExistingPurchases(result, emptyList())
        } else {
            // The query gets a 30000 ms timeout. A null future means it could not be scheduled,
            // and the result comes from e.d().
            val future = e.e(
                B6.f_2(10, e, listener),
                30000L,
                rt(5, e, listener),
                e.b())

            if (future == null) {
                val result = e.d()
                e.f(L2.t_2.a(25, 9, result))
                handleExistingPurchases(result, emptyList())
            }
        }
    }

    /**
     * Sets the IAP status from the existing purchases, acknowledges them and uploads the new ones
     */
    private fun handleExistingPurchases(
        billingResult: L2.g_2,
        purchaseList: List<Purchase>,
    ) {
        // On an error the stored IAP status is left unchanged.
        if (billingResult.a != 0) {
            Logger2.logEvent(LogTag.IAP, "queryExistingPurchases error:  ${billingResult.b}")
            return
        }
        // MEMBER needs at least one auto-renewing purchase. An empty list, or only non-renewing
        // purchases, gives UNDETERMINED.
        val status = if (purchaseList.any { it.c.optBoolean("autoRenewing") }) {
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
            // The previous status is read before it is overwritten, to detect a MEMBER who has
            // just lost membership.
            val previousStatus = settings.iapStatus().first()
            settings.setIapStatus(status)
            if (status == AccessStatus.MEMBER) {
                return@launch
            }
            premiumStateFlow.emit(false)
            // After losing MEMBER, product details are queried again so offers can be shown.
            if (previousStatus == AccessStatus.MEMBER) {
                queryProductDetails()
            }
        }
        if (size == 0) {
            return
        }
        for (purchase in purchaseList) {
            if (!purchase.c.optBoolean("acknowledged", true)) {
                acknowledgePurchase(purchase)
            }
        }
        lifecycleScope.launch {
            val uploadedTokens = settings.uploadedPurchaseTokens().first()
            // Only purchases whose token is not in the uploaded set are queued. For example, with
            // tokens {t1} already uploaded and purchases t1 and t2, only t2 is queued.
            val newPurchases = purchaseList.filter { !uploadedTokens.contains(it.d()) }
            val count = newPurchases.size
            Logger2.logMessage(LogTag.IAP, "queryExistingPurchases: found $count new purchases to upload")
            if (count == 0) {
                return@launch
            }
            pianoService.purchasesToUpload().addAll(newPurchases)
            // Without a user ID, the purchases stay queued in purchasesToUpload and are not
            // uploaded here.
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

    /**
     * The first resume after launchPurchaseFlow is skipped, so returning from the purchase screen
     * does not trigger a refresh.
     */
    fun onResume() {
        if (skipNextResume) {
            skipNextResume = false
            return
        }

        lifecycleScope.launch {
            var shouldRefresh = false
            val flags = settings.refreshFlags(SyncTarget.BILLING).first()
            if (RefreshFlags.contains(flags, RefreshFlag.REFRESH_BILLING)) {
                // The flag is cleared as soon as it is read, so each set flag causes one refresh
                // only.
                settings.clearRefreshFlags(SyncTarget.BILLING)
                shouldRefresh = true
            }

            // Idle means the last connection attempt failed or dropped, so it reconnects. A
            // refresh query runs only when the connection has finished (Done). While Busy, nothing
            // is started.
            if (getPendingFlow().first() == Status.Idle) {
                startBillingConnection()
            } else if (getPendingFlow().first() == Status.Done && shouldRefresh) {
                queryPurchasesFromBilling()
                queryProductDetailsIfNecessary()
            }
            if (shouldRefresh) {
                pianoService.refreshAccess()
            }
        }
    }

    private fun buildOffers(): List<Offer> =
        AppConfig.iapProducts.map { product ->
            val offers = product.details.mapNotNull { detail ->
                findProductOffer(detail)?.let { (productId, offerToken, isSpecialOffer) ->
                    Offer(detail.title, detail.description, product.name, productId, offerToken, isSpecialOffer)
                }
            }
            // When any detail of a product matched on an offer ID, only those offers are kept. For
            // example, a product with a base plan and a matching offer yields only the offer row.
            val specialOffers = offers.filter { it.isSpecialOffer }
            if (specialOffers.isNotEmpty()) specialOffers else offers
        }.flatten()

    /**
     * Joins the prices of the first subscription offer's phases for each SKU, e.g. "0.00,4.99".
     * SKUs without loaded product details are left out.
     */
    private fun formatPricingPhases(purchase: Purchase) =
        purchase
            .a()
            .mapNotNull { sku ->
                productDetailsList.firstNotNullOfOrNull { p ->
                    if (p.c != sku) {
                        null
                    } else {
                        p.h?.takeIf { it.size >= 1 }
                            ?.let { subs ->
                                (subs[0].d.z as List<L2.i_2>).joinToString(",") { PriceFormatter.format(it) }
                            }
                    }
                }
            }.joinToString(",")

    /**
     * Logs the outcome of acknowledging a purchase
     */
    private fun handleAcknowledgeResult(
        purchase: Purchase,
        billingResult: L2.g_2,
    ) {
        // A failure is logged when either the result code is non-zero or the purchase's b() is not
        // 1.
        if (billingResult.a != 0 || purchase.b() != 1) {
            Logger2.logEvent(
                LogTag.IAP,
                "Failed acknowledgePurchases. " +
                    "responseCode: ${billingResult.a}, purchaseState: ${purchase.b()}",
            )
            Logger2.logEvent(
                LogTag.IAP,
                "Failed to acknowledge of purchase of ${purchase.a().firstOrNull()} on ${purchase.c()}",
            )
        } else {
            Logger2.logMessage(
                LogTag.IAP,
                "Successfully acknowledged purchase of ${purchase.a().firstOrNull()} purchased on ${purchase.c()}",
            )
        }
    }

    /**
     * Acknowledges a purchase with the billing service
     */
    private fun acknowledgePurchase(purchase: Purchase) {
        // Throws IllegalArgumentException when the purchase has no token.
        val purchaseToken = purchase.d() ?: throw IllegalArgumentException(
            "Purchase token must be set",
        )
        val params = K2.p_2()
        params.a = purchaseToken
        val listener = I5.o_2(purchase, 10)
        val e = billingClient as L2.b_2

        if (!e.a()) {
            val result = L2.v_2.j
            e.f(L2.t_2.a(2, 3, result))
            handleAcknowledgeResult(purchase, result)
        } else if (TextUtils.isEmpty(params.a)) {
            com.google.android.gms.internal.play_billing.o_2.e(
                "BillingClient",
                "Please provide a valid purchase token.")

            val result = L2.v_2.g
            e.f(L2.t_2.a(26, 3, result))
            handleAcknowledgeResult(purchase, result)
        } else if (!e.l) {
            val result = L2.v_2.b
            e.f(L2.t_2.a(27, 3, result))
            handleAcknowledgeResult(purchase, result)
        } else {
            // Sent with a 30000 ms timeout. A null future means the request was not scheduled and
            // is reported as failed at once.
            val future = e.e(
                K3.o_2(e, params, listener, 4),
                30000L,
                T4.a_2(7, e, listener),
                e.b(),
            )

            future ?: run {
                val result = e.d()
                e.f(L2.t_2.a(25, 3, result))
                handleAcknowledgeResult(purchase, result)
            }
        }
    }

    private fun findProductOffer(iapDetail: IapDetail): Triple<String, String, Boolean>? =
        productDetailsList.firstNotNullOfOrNull { k2 ->
            k2
                .h
                ?.firstNotNullOfOrNull { j ->
                    val isAnyOfferTokenMatched = when {
                        // Match rule: an offer ID on both sides is compared by offer ID. No offer
                        // ID on either side is compared by base plan ID. An offer ID on only one
                        // side never matches.
                        j.b != null && iapDetail.offerId != null -> j.b == iapDetail.offerId
                        j.b == null && iapDetail.offerId == null -> j.a == iapDetail.basePlanId
                        else -> false
                    }
                    // The flag tells whether the match was made on the offer id
                    if (isAnyOfferTokenMatched) Triple(k2.c, j.c, j.b != null) else null
                }
        }

    /**
     * Returns null when the offer's product has no loaded details. Otherwise it returns the result
     * of the launch attempt and does not throw for service errors.
     */
    fun launchPurchaseFlow(offer: Offer): L2.g_2? {
        Logger2.logMessage(LogTag.IAP, "launchPurchaseFlow for offer: $offer")

        val k2 = productDetailsList
            .firstOrNull { k2 -> k2.c == offer.productId }
        if (k2 == null) {
            Logger2.logEvent(LogTag.IAP, "launchPurchaseFlow cannot find productId")
            return null
        }

        val cv1 = cv(3, false)

        val s1: String? = with(offer) {
            cv1.z = k2

            // Any one-time offer value set here is overwritten by the offer token below.
            k2.a()?.let { oneTimeOffer ->
                oneTimeOffer.a?.let { a11 ->
                    cv1.A = a11
                }
            }

            val token = offerToken

            // An empty offer token throws IllegalArgumentException before any billing call is
            // made.
            if (TextUtils.isEmpty(token)) {
                throw IllegalArgumentException("offerToken can not be empty")
            }
            cv1.A = token
            token
        }

        // throws on failure
        val items: List<L2.e_2> = let {
            val productDetails = cv1.z as L2.k_2? ?: throw NullPointerException(
                "ProductDetails is required for constructing ProductDetailsParams.")

            if (productDetails.h != null && s1 == null) {
                throw NullPointerException(
                    "offerToken is required for constructing ProductDetailsParams for subscriptions.")
            }
            // Always a single item, so the type and package name checks below compare the item
            // with itself.
            listOf(L2.e_2(cv1))
        }

        // throws on failure ...
        items.let { paramsList ->
            if (paramsList.isEmpty())
                throw IllegalArgumentException("Details of the products must be provided.")

            val product: L2.e_2 = paramsList[0]
            paramsList.indices.forEach { i ->
                val secondParams: L2.e_2? = paramsList[i]
                if (secondParams == null) {
                    throw IllegalArgumentException("ProductDetailsParams cannot be null.")
                }
                if (i != 0) {
                    if (!secondParams.a.d.equals(product.a.d)) {
                        if (!secondParams.a.d.equals("play_pass_subs")) {
                            throw IllegalArgumentException("All products should have same ProductType.")
                        }
                    }
                }
            }

            val packageName = product.a.b.optString("packageName")
            paramsList.forEach { params ->
                if (!product.a.d.equals("play_pass_subs") &&
                    !params.a.d.equals("play_pass_subs") &&
                    !packageName.equals(params.a.b.optString("packageName"))
                ) {
                    throw IllegalArgumentException("All products must have the same package name.")
                }
            }
        }

        val flowParams = I5.r_2()
        // True when the item has a package name. The launch then needs e.k to be set, or it
        // returns an error below.
        flowParams.a = !items.isEmpty() && !items[0].a.b.optString("packageName").isEmpty()
        // Both old SKU values are null, so hasOldSkuInfo is false and the check below does not
        // throw.
        val hasOldSkuInfo = !(TextUtils.isEmpty(null) && TextUtils.isEmpty(null))
        val noExternalTransactionId = TextUtils.isEmpty(null)
        if (hasOldSkuInfo && !noExternalTransactionId) {
            throw IllegalArgumentException(
                "Please provide Old SKU purchase information(token/id) or original external transaction id, not both.")
        }
        flowParams.b = M4.e_2()
        flowParams.d = ArrayList<Any?>()
        flowParams.c = com.google.android.gms.internal.play_billing.e_2.y(ArrayList(items))
        // Set before any client check, so the next onResume is skipped whichever way the launch
        // below ends.
        skipNextResume = true

        val e = billingClient as L2.b_2

        // This check comes before the connection check and returns without calling e.c.
        if (e.d == null || e.d.A == null) {
            val g = L2.v_2.q
            e.f(L2.t_2.a(12, 2, g))
            return g
        }

        if (!e.a()) {
            val g = L2.v_2.j
            e.f(L2.t_2.a(2, 2, g))
            e.c(g)
            return g
        }

        val skuDetailsList = ArrayList<Any?>()
        skuDetailsList.addAll(flowParams.d as ArrayList<Any?>)
        val productDetailsParamsList = flowParams.c as com.google.android.gms.internal.play_billing.e_2
        val skuIterator = skuDetailsList.iterator()
        if ((if (skuIterator.hasNext()) skuIterator.next() else null) != null) {
            throw ClassCastException()
        }
        val productIterator = productDetailsParamsList.iterator()
        val firstParams = (if (productIterator.hasNext()) productIterator.next() else null) as L2.e_2
        val productId: String = firstParams.a.c
        val type: String = firstParams.a.d

        // The checks below each log, report through e.c and return the first unsupported feature
        // found.
        if (type == "subs" && !e.i) {
            com.google.android.gms.internal.play_billing.o_2.e(
                "BillingClient",
                "Current client doesn't support subscriptions."
            )

            val g = L2.v_2.l
            e.f(L2.t_2.a(9, 2, g))
            e.c(g)
            return g
        }

        if (flowParams.a && !e.k) {
            com.google.android.gms.internal.play_billing.o_2.e(
                "BillingClient",
                "Current client doesn't support extra params for buy intent.",
            )

            val g = L2.v_2.f
            e.f(L2.t_2.a(18, 2, g))
            e.c(g)
            return g
        }

        if (skuDetailsList.size > 1 && !e.o) {
            com.google.android.gms.internal.play_billing.o_2.e(
                "BillingClient",
                "Current client doesn't support multi-item purchases.",
            )

            val g = L2.v_2.m
            e.f(L2.t_2.a(19, 2, g))
            e.c(g)
            return g
        }

        if (!productDetailsParamsList.isEmpty() && !e.p) {
            com.google.android.gms.internal.play_billing.o_2.e(
                "BillingClient",
                "Current client doesn't support purchases with ProductDetails.",
            )

            val g = L2.v_2.o
            e.f(L2.t_2.a(20, 2, g))
            e.c(g)
            return g
        }

        val future: Future<*>?
        // Code logged when the buy intent request fails without a response bundle
        val errorCode: Int
        if (e.k) {
            val pendingPurchasesEnabled = e.l
            val alternativeBillingEnabled = e.u
            val bundle = Bundle()
            bundle.putString("playBillingLibraryVersion", e.b)
            if (!TextUtils.isEmpty(null)) {
                bundle.putString("accountId", null)
            }
            if (!TextUtils.isEmpty(null)) {
                bundle.putString("obfuscatedProfileId", null)
            }
            if (!TextUtils.isEmpty(null)) {
                bundle.putStringArrayList(
                    "skusToReplace",
                    ArrayList<String?>(Arrays.asList(null as String?)),
                )
            }
            if (!TextUtils.isEmpty(null)) {
                bundle.putString("oldSkuPurchaseToken", null)
            }
            if (!TextUtils.isEmpty(null)) {
                bundle.putString("oldSkuPurchaseId", null)
            }
            if (!TextUtils.isEmpty(null)) {
                bundle.putString("originalExternalTransactionId", null)
            }
            if (!TextUtils.isEmpty(null)) {
                bundle.putString("paymentsPurchaseParams", null)
            }
            if (pendingPurchasesEnabled) {
                bundle.putBoolean("enablePendingPurchases", true)
            }
            if (alternativeBillingEnabled) {
                bundle.putBoolean("enableAlternativeBilling", true)
            }
            if (!skuDetailsList.isEmpty()) {
                val skuDetailsTokens = ArrayList<String>()
                ArrayList<String>()
                ArrayList<String>()
                ArrayList<String>()
                ArrayList<String>()
                val skuIterator2 = skuDetailsList.iterator()
                if (skuIterator2.hasNext()) {
                    throw S6.a_2.k(skuIterator2)
                }
                if (!skuDetailsTokens.isEmpty()) {
                    bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens)
                }
                if (skuDetailsList.size > 1) {
                    val additionalSkus = ArrayList<String>(skuDetailsList.size - 1)
                    val additionalSkuTypes = ArrayList<String>(skuDetailsList.size - 1)
                    if (1 < skuDetailsList.size) {
                        throw ClassCastException()
                    }
                    bundle.putStringArrayList("additionalSkus", additionalSkus)
                    bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes)
                }
            } else {
                val additionalSkus = ArrayList<String>(productDetailsParamsList.size - 1)
                val additionalSkuTypes = ArrayList<String>(productDetailsParamsList.size - 1)
                val skuDetailsTokens = ArrayList<String>()
                val offerTokens = ArrayList<String>()
                val serializedDocIds = ArrayList<String>()
                for (index in 0 until productDetailsParamsList.size) {
                    val params = productDetailsParamsList[index] as L2.e_2
                    val details = params.a
                    if (!details.f.isEmpty()) {
                        skuDetailsTokens.add(details.f)
                    }
                    offerTokens.add(params.b)
                    if (!TextUtils.isEmpty(details.g)) {
                        serializedDocIds.add(details.g)
                    }
                    if (index > 0) {
                        additionalSkus.add((productDetailsParamsList[index] as L2.e_2).a.c)
                        additionalSkuTypes.add((productDetailsParamsList[index] as L2.e_2).a.d)
                    }
                }
                bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerTokens)
                if (!skuDetailsTokens.isEmpty()) {
                    bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens)
                }
                if (!serializedDocIds.isEmpty()) {
                    bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds)
                }
                if (!additionalSkus.isEmpty()) {
                    bundle.putStringArrayList("additionalSkus", additionalSkus)
                    bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes)
                }
            }
            // An offer token list needs e.m to be set. Otherwise the launch stops here.
            if (bundle.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !e.m) {
                val g = L2.v_2.n
                e.f(L2.t_2.a(21, 2, g))
                e.c(g)
                return g
            }
            val hasSkuPackageName: Boolean
            if (!TextUtils.isEmpty(firstParams.a.b.optString("packageName"))) {
                bundle.putString("skuPackageName", firstParams.a.b.optString("packageName"))
                hasSkuPackageName = true
            } else {
                hasSkuPackageName = false
            }
            if (!TextUtils.isEmpty(null)) {
                bundle.putString("accountName", null)
            }
            // A PROXY_PACKAGE extra on the activity's intent is passed on with its version. If
            // that package is not installed, "package not found" is sent in its place.
            val activityIntent = activity.intent
            if (activityIntent == null) {
                com.google.android.gms.internal.play_billing.o_2.e("BillingClient", "Activity's intent is null.")
            } else if (!TextUtils.isEmpty(activityIntent.getStringExtra("PROXY_PACKAGE"))) {
                val proxyPackage = activityIntent.getStringExtra("PROXY_PACKAGE")
                bundle.putString("proxyPackage", proxyPackage)
                try {
                    bundle.putString(
                        "proxyPackageVersion",
                        e.e.packageManager.getPackageInfo(proxyPackage, 0).versionName,
                    )
                } catch (notFound: PackageManager.NameNotFoundException) {
                    bundle.putString("proxyPackageVersion", "package not found")
                }
            }
            // The first supported feature in this order picks the API version passed to the
            // request.
            val apiVersion = if (e.p && !productDetailsParamsList.isEmpty()) {
                17
            } else if (e.n && hasSkuPackageName) {
                15
            } else if (e.l) {
                9
            } else {
                6
            }
            future = e.e(L2.q_2(e, apiVersion, productId, type, flowParams, bundle), 5000L, null, e.c)
            errorCode = 78
        } else {
            future = e.e(K3.o_2(e, productId, type, 3), 5000L, null, e.c)
            errorCode = 80
        }

        try {
            if (future == null) {
                val g = L2.v_2.j
                e.f(L2.t_2.a(25, 2, g))
                e.c(g)
                return g
            }
            // Blocks the calling thread for up to 5000 ms while waiting for the buy bundle.
            val buyBundle = future.get(5000L, TimeUnit.MILLISECONDS) as Bundle?
            val responseCode = com.google.android.gms.internal.play_billing.o_2.a(buyBundle, "BillingClient")
            val debugMessage = com.google.android.gms.internal.play_billing.o_2.c(buyBundle, "BillingClient")

            if (responseCode != 0) {
                com.google.android.gms.internal.play_billing.o_2.e(
                    "BillingClient",
                    "Unable to buy item, Error response code: $responseCode",
                )

                val g = L2.v_2.a(responseCode, debugMessage)
                // Code 23 is logged when a bundle came back, and the branch's errorCode when none
                // did.
                e.f(L2.t_2.a(if (buyBundle != null) 23 else errorCode, 2, g))
                e.c(g)
                return g
            }

            // The buy intent is started through ProxyBillingActivity. The purchase result is not
            // returned here.
            val intent = Intent(activity, ProxyBillingActivity::class.java)

            val buyIntent: PendingIntent? = buyBundle!!.getParcelable("BUY_INTENT")
            intent.putExtra("BUY_INTENT", buyIntent)

            activity.startActivity(intent)
        } catch (expected: TimeoutException) {
            com.google.android.gms.internal.play_billing.o_2.f(
                "BillingClient",
                "Time out while launching billing flow. Try to reconnect",
                expected,
            )
            val result = L2.v_2.k
            e.f(L2.t_2.a(4, 2, result))
            e.c(result)
            return result
        } catch (expected2: CancellationException) {
            com.google.android.gms.internal.play_billing.o_2.f(
                "BillingClient",
                "Time out while launching billing flow. Try to reconnect",
                expected2)

            val result = L2.v_2.k
            e.f(L2.t_2.a(4, 2, result))
            e.c(result)
            return result
        } catch (e2: Exception) {
            com.google.android.gms.internal.play_billing.o_2.f(
                "BillingClient",
                "Exception while launching billing flow. Try to reconnect",
                e2,
            )

            val result = L2.v_2.j
            e.f(L2.t_2.a(5, 2, result))
            e.c(result)
            return result
        }

        val result = L2.v_2.i
        return result
    }

    fun getMembershipFlow(): StateFlow<Status> = membershipFlow

    fun getUiState() = uiState

    fun getPendingFlow(): StateFlow<Status> = pendingFlow

    fun getPremiumFlow(): StateFlow<Boolean> = premiumFlow
}
