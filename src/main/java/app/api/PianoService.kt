/*
 * Signs a user in to Piano by trading an authorization code for an access token, then either
 * checks the user's existing access or registers the account, and turns the granted resource ids
 * into a membership status saved in Settings. Paid registration uploads the Play purchases held in
 * the shared purchases set, oldest first, and drains each purchase once Piano accepts it. Unpaid
 * registration uses the registration term instead. The calls that take no uid rely on the uid that
 * authenticate passes to setTinyPass, so they are meant to run after a successful sign-in. Network
 * failures are logged and swallowed, so callers learn the outcome only through Settings.
 */
package app.api

import android.net.Uri
import app.analytics.Analytics
import app.data.JsonProvider
import app.settings.AppConfig
import app.settings.AccessStatus
import app.settings.Piano
import app.settings.PianoAccessTokenInfo
import app.settings.PianoEnvironment
import app.settings.FenteTecWrapper
import app.settings.Settings
import app.user.UserTokenStore
import app.utils.Logger2
import com.android.billingclient.api.Purchase
import java.util.Base64
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

class PianoService(private val settings: Settings) {

    /**
     * Queue of purchases Piano has not yet accepted. getPurchases and purchasesToUpload both hand
     * out this same set. registerPaidAccount removes a purchase only when its upload returns an
     * access, so anything left here is retried by uploadPurchases and counted by
     * hasPendingPurchases.
     */
    private val purchases: MutableSet<Purchase> = mutableSetOf()

    companion object {
        // Returns null when the uri is null or has no code query parameter.
        fun parseCode(uri: Uri?): String? {
            return uri?.getQueryParameter("code")
        }
    }

    // Decodes the payload segment of a JWT access token.
    private fun decodeToken(token: String?): PianoAccessTokenInfo? {
        try {
            // run is inline, so the return null inside it returns from decodeToken itself.
            return token?.run {
                val parts = split('.')
                // A token with no dot, such as "abc", splits into one part and has no payload, so
                // decoding yields null.
                if (parts.size < 2) {
                    return null
                }
                // Only the middle segment is read; the header and the signature segment are
                // ignored.
                val data = parts[1]
                val padding = 4 - data.length % 4
                val paddedData = data.padEnd(padding, '=')
                // The URL decoder is used because JWT segments use the base64url alphabet.
                val decodedData = Base64.getUrlDecoder().decode(paddedData).toString(Charsets.UTF_8)
                JsonProvider.json.decodeFromString(PianoAccessTokenInfo.serializer(), decodedData)
            }
        } catch (ex: Throwable) {
            return null
        }
    }

    /**
     * Returns the live set. Callers copy it with toList before looping, because
     * registerPaidAccount removes items from it during that loop.
     */
    fun getPurchases(): Set<Purchase> {
        return purchases
    }

    /** The pending purchases, for BillingClientWrapper to queue new ones in. */
    fun purchasesToUpload(): MutableSet<Purchase> = purchases

    /** Uploads the pending purchases, oldest first, for the signed-in user (BillingClientWrapper calls it once it has queued them). */
    suspend fun uploadPurchases() {
        // Takes the current stored uid once; no check for an empty uid happens on this path.
        val uid = settings.tinyPassUid.first()
        // Sorting by purchaseTime gives a 1-based number for the logs. Times 300, 100 and 200
        // upload as #1 (100), #2 (200) and #3 (300).
        getPurchases().toList().sortedWith(PurchaseSortComparator()).withIndex().forEach { (index, purchase) ->
            registerPaidAccount(uid, purchase, index + 1, Analytics.GaAction.IAP)
        }
    }

    private fun getMemberResourceIds(): Set<String> {
        // Staging uses a fixed id set. Otherwise the paid ids come from config, and if the config
        // or list is missing the set is empty, so no grant can count as MEMBER.
        if (PianoEnvironment.isStaging()) { return setOf("RGY5V8S", "RAY7J29", "RMA6KU2") }
        return (AppConfig.piano?.resIdsPaid?.toSet() ?: emptySet())
    }

    private fun getRegisteredResourceIds(): Set<String> {
        // Same rule as getMemberResourceIds, applied to the registered resource ids.
        if (PianoEnvironment.isStaging()) { return setOf("RDM7YYP", "RKB1A8S") }
        return (AppConfig.piano?.resIdsReg?.toSet() ?: emptySet())
    }

    private fun getTermId(purchase: Purchase?): String? {
        // Only the first product id of a purchase is looked up. An unknown product returns null,
        // which makes registerPaidAccount skip the purchase and leave it queued.
        purchase?.run {
            val productId = products.firstOrNull()
            if (productId != null) {
                val found = AppConfig.iapProducts.find { it.productId == productId }
                if (found == null) {
                    Logger2.logMessage(Logger2.LogTag.IAP, "getTermId: Failed to find termId for productId: $productId")
                    return null
                }
                return found.pianoTermID
            }
        }
        // Reached for a null purchase and also for a purchase with no products; both get the
        // unpaid registration term.
        Logger2.logMessage(Logger2.LogTag.IAP, "getTermId: No purchase, return unpaid registration term id: ${Piano.appId}")
        return Piano.appId
    }

    private suspend fun grantOrNot(accesses: List<PianoAccess>) {
        var membershipStatus = AccessStatus.INCOMPLETE
        // Only accesses with granted == true count; null is treated as not granted.
        val grantedAccesses = accesses.filter { it.granted == true }
        val memberVideoResourceIds = getMemberResourceIds()

        // Member ids take priority over registered ids. Grants for one member id and one
        // registered id give MEMBER; a registered id alone gives REGISTERED.
        var members = grantedAccesses.mapNotNull { it.resource?.rid?.takeIf { memberVideoResourceIds.contains(it) } }
        if (members.isNotEmpty()) {
            membershipStatus = AccessStatus.MEMBER
        } else {
            val registeredResourceId = getRegisteredResourceIds()
            members = grantedAccesses.mapNotNull { it.resource?.rid?.takeIf { registeredResourceId.contains(it) } }
            if (members.isNotEmpty()) {
                membershipStatus = AccessStatus.REGISTERED
            }
        }
        Logger2.logMessage(Logger2.LogTag.IAP, "GrantOrNot Setting MembershipStatus to ${membershipStatus.name}.  Access granted for resource Ids: $members.")
        // The status is written even when it is still INCOMPLETE, which replaces any earlier saved
        // status.
        settings.setMembershipStatusForTinyPass(membershipStatus)
    }

    suspend fun authenticate(code: String, isLogin: Boolean, gaAction: Analytics.GaAction) {
        // These are the fields of an OAuth authorization-code exchange.
        val postData = mapOf(
            "client_id" to PianoEnvironment.getShortKey(),
            "client_secret" to PianoEnvironment.getKey(),
            "redirect_url" to "https://www.newsroom.example",
            "code" to code,
            "grant_type" to "authorization_code"
        )

        withContext(Dispatchers.IO) {
            try {
                Logger2.logMessage(Logger2.LogTag.IAP, "PianoAuthenticationService making request, isLogin: $isLogin")
                // Retrofit's body() is null for an unsuccessful response, so an HTTP error ends up
                // in the null check below.
                val pianoAuth = BaseService.createRetrofitWithTimeout(Piano.idBaseUrl)
                    .create(PianoAuthenticationTokenApi::class.java)
                    .requestToken(postData)
                    .body()
                    ?.data

                if (pianoAuth == null) {
                    Logger2.logEvent(Logger2.LogTag.IAP, "PianoAuthenticationService failed - unspecified error")
                    return@withContext
                }

                // The token is stored before it is decoded, so it is kept even if decoding or the
                // uid checks fail.
                UserTokenStore.getInstance().setUserToken(pianoAuth.accessToken)

                val tokenInfo = decodeToken(pianoAuth.accessToken)
                if (tokenInfo == null) {
                    Logger2.logMessage(Logger2.LogTag.IAP, "PianoAuthentication Service response: Failed to decode accessToken")
                    return@withContext
                }

                // setTinyPass runs before the uid checks, so Settings also receive a null or empty
                // uid.
                this@PianoService.settings.setTinyPass(pianoAuth.accessToken, tokenInfo.uid, tokenInfo.email)
                val uid = tokenInfo.uid
                if (uid == null) {
                    Logger2.logEvent(Logger2.LogTag.IAP, "PianoAuthentication Service returned null uid, tokenInfo: $tokenInfo")
                    return@withContext
                } else if (uid.isEmpty()) {
                    Logger2.logEvent(Logger2.LogTag.IAP, "PianoAuthentication Service return empty uid, tokenInfo: $tokenInfo")
                    return@withContext
                }

                // Login only queries the existing access. Otherwise the account is registered:
                // paid when purchases are queued, unpaid when none are.
                if (isLogin) {
                    Logger2.logMessage(Logger2.LogTag.IAP, "PianoAuthentication successful.  Making authorization request with tokenInfo: $tokenInfo")
                    accessCheck(uid)
                } else {
                    Logger2.logMessage(Logger2.LogTag.IAP, "PianoAuthentication successful. registrering as apppropriate with tokenInfo: $tokenInfo")
                    // A null token has already returned at the tokenInfo check, because
                    // decodeToken(null) yields null; this check narrows the type for the call
                    // below.
                    if (pianoAuth.accessToken == null) {
                        Logger2.logMessage(Logger2.LogTag.IAP, "PianoAuthentication Error.  pianoAuth.accessToken is null")
                        return@withContext
                    }
                    pianoAuth.accessToken.apply {
                        registerAsAppropriate(uid, this, gaAction)
                    }
                }
            } catch (ex: Throwable) {
                Logger2.logEvent(Logger2.LogTag.IAP, "PianoAuthenticationService failed: $${ex.localizedMessage}")
            }
        }
    }

    suspend fun accessCheck(uid: String? = null) {
        withContext(Dispatchers.IO) {
            try {
                // An explicit uid wins over the stored one; the default null falls back to the
                // stored uid.
                val userUid = uid ?: this@PianoService.settings.tinyPassUid.first()
                if (userUid.isEmpty()) {
                    Logger2.logMessage(Logger2.LogTag.IAP, "PianoAccessCheck request aborted due to empty uid.")
                    return@withContext
                }
                val response = BaseService.createRetrofitWithTimeout(Piano.apiBaseUrl)
                    .create(PianoAccessApi::class.java)
                    .checkAccess(uid = userUid)
                    .body()
                val access = response?.accesses

                if (access == null) {
                    Logger2.logMessage(Logger2.LogTag.IAP, "PianoAccessCheckService response failed.  Code: ${response?.code}, Message: ${response?.message}")
                    return@withContext
                }
                // The membership status is saved before the FenteTecWrapper registration check
                // runs.
                Logger2.logMessage(Logger2.LogTag.IAP, "PianoAccessCheckService received ${access.size} accesses. Calling grantOrNot")
                grantOrNot(access)
                FenteTecWrapper(this@PianoService.settings).checkRegistration()
            } catch (ex: Throwable) {
                Logger2.logEvent(Logger2.LogTag.IAP, "PianoAccessCheckService failed: $${ex.localizedMessage}")
            }
        }
    }

    private suspend fun registerAsAppropriate(uid: String, accessToken: String, gaAction: Analytics.GaAction) {
        // Works on a sorted copy, so removals made during the uploads do not disturb the loop.
        val purchaseList = getPurchases().toList().sortedWith(PurchaseSortComparator())
        Logger2.logMessage(Logger2.LogTag.IAP, "${purchaseList.size.toString()} purchases to upload")

        // With no queued purchases, the access token is used for an unpaid registration instead.
        if (purchaseList.isEmpty()) {
            registerUnpaidAccount(accessToken, gaAction)
            return
        }
        purchaseList.withIndex().forEach() { indexedValue ->
            registerPaidAccount(uid, indexedValue.value, indexedValue.index + 1, gaAction)
        }
    }

    private suspend fun registerPaidAccount(uid: String, purchase: Purchase, index: Int, gaAction: Analytics.GaAction) {
        // A missing term skips this purchase without logging an upload attempt.
        val termId = getTermId(purchase) ?: return;
        // Embeds originalJson as a string value by escaping its double quotes. For example,
        // {"a":1} becomes {"INAPP_PURCHASE_DATA": "{\"a\":1}"}.
        val data = """
                {"INAPP_PURCHASE_DATA": "${purchase.originalJson.replace("\"","\\\"")}"}
            """.trimIndent()
        withContext(Dispatchers.IO) {
            try {
                Logger2.logMessage(Logger2.LogTag.IAP, "PianoCreateAccountService requesting upload of purchase #${index} with: $data")
                val response = BaseService.createRetrofitWithTimeout(Piano.apiUrl)
                    .create(PianoCreateApi::class.java)
                    .postQuery(PianoEnvironment.getChecksum(), uid = uid, termId = termId, fields = data)
                    .body()

                if (response == null) {
                    Logger2.logEvent(Logger2.LogTag.IAP, "PianoCreateAccountService response to purchase #${index} is empty")
                    return@withContext
                }
                val conversion = response.conversion
                val message = response.message
                val code = response.code
                val userAccess = conversion?.access
                if (userAccess == null) {
                    Logger2.logEvent(Logger2.LogTag.IAP, "PianoCreateAccountService response to purchase #${index}, code: $code, message: $message")
                    return@withContext
                }
                // The token is saved and the purchase dequeued only after Piano returns an access;
                // every earlier exit keeps the purchase queued for a retry.
                settings.saveUploadedPurchase(purchase.purchaseToken)
                purchases.remove(purchase)
                Logger2.logMessage(Logger2.LogTag.IAP, "PianoCreateAccountService received response to purchase #${index}. Calling grantOrNot")
                // Status comes from this single access, so one whose resource matches neither id
                // set saves INCOMPLETE.
                grantOrNot(listOf(userAccess))

                Analytics.trackRegistrationSuccess(gaAction)
            } catch (ex: Throwable) {
                Logger2.logEvent(Logger2.LogTag.IAP, "PianoCreateAccountService failed: ${ex.localizedMessage}")
            }
        }
    }

    private suspend fun registerUnpaidAccount(accessToken: String, gaAction: Analytics.GaAction) {
        // getTermId(null) returns Piano.appId, so this exit happens only when that id is null.
        val termId = getTermId(null) ?: return;

        withContext(Dispatchers.IO) {
            try {
                val register = BaseService.createRetrofitWithTimeout(Piano.apiUrl)
                    .create(PianoRegisterApi::class.java)
                    .register(accessToken = accessToken, termId = termId)
                    .body()
                val conversion = register?.conversion
                val access = conversion?.access

                // A missing response, conversion or access is logged together with the server's
                // code and message.
                if (register == null || conversion == null || access == null)  {
                    Logger2.logMessage(Logger2.LogTag.IAP, "RegisterUnpaidAccount service response failed.  Code: ${register?.code}, Message: ${register?.message}")
                    return@withContext
                }

                Logger2.logMessage(Logger2.LogTag.IAP, "RegisterUnpaidAccount service received access. Calling grantOrNot")
                grantOrNot(listOf(access))
                FenteTecWrapper(this@PianoService.settings).checkRegistration()

                Analytics.trackRegistrationSuccess(gaAction)
            } catch (ex: Throwable) {
                Logger2.logEvent(Logger2.LogTag.IAP, "RegisterUnpaidAccount service failed: $${ex.localizedMessage}")
            }
        }
    }

    fun hasPendingPurchases(): Boolean {
        // True whenever any purchase is still queued.
        val uploadList = getPurchases().toList().sortedWith(PurchaseSortComparatorAlt());
        return uploadList.isNotEmpty()
    }

    class PurchaseSortComparatorAlt: Comparator<Purchase> {
        override fun compare(p0: Purchase, p1: Purchase): Int {
            // Orders by ascending purchaseTime. Equal times compare as 0, and because sortedWith
            // is stable they keep the set's iteration order.
            return compareValues(p0.purchaseTime, p1.purchaseTime)
        }
    }

    class PurchaseSortComparator: Comparator<Purchase> {
        /**
         * Same ascending purchaseTime order; it decides the upload sequence and the # numbers in
         * the logs.
         */
        override fun compare(p0: Purchase, p1: Purchase): Int {
            return compareValues(p0.purchaseTime, p1.purchaseTime)
        }
    }
}
