// The Play Billing library's own code, as R8 inlined it into app.settings.BillingClientWrapper
// (BillingClientImpl's startConnection, endConnection, queryPurchasesAsync, acknowledgePurchase and
// launchBillingFlow, and the ProductDetailsParams / BillingFlowParams builders). The build uses
// com.android.billingclient:billing instead, whose public API BillingClientWrapper calls in its place.
// BillingClient.endConnection() (BillingClientImpl):
        val e = billingClient as L2.b_2
        /**
         * Sits before the try, so only the steps after it are covered by the catch and by the
         * finally that sets e.a to 3.
         */
        e.g(L2.t_2.b(12))
        try {
            // Both receivers held by e.d, in its fields C and D, get c with the same context read
            // from its z; the whole block is skipped when e.d is null.
            if (e.d != null) {
                val broadcastManager = e.d
                val purchasesReceiver = broadcastManager.C as L2.w_2
                val receiverContext = broadcastManager.z as Context
                purchasesReceiver.c(receiverContext)
                (broadcastManager.D as L2.w_2).c(receiverContext)
            }
            if (e.h != null) {
                val connection = e.h
                // A and z of the connection are written while holding the lock on its y, so other
                // code that synchronizes on that same object sees both writes together.
                synchronized(connection.y) {
                    connection.A = null
                    connection.z = true
                }
            }
            // unbindService runs only when both e.h and e.g are set; e.h is cleared afterward and
            // e.g just below, so a second endConnection skips this block.
            if (e.h != null && e.g != null) {
                com.google.android.gms.internal.play_billing.o_2.d("BillingClient", "Unbinding from service.")
                e.e.unbindService(e.h)
                e.h = null
            }
            e.g = null
            // shutdownNow stops queued tasks and interrupts running ones; clearing e.v means a
            // repeated call finds nothing left to shut down.
            val executor = e.v
            if (executor != null) {
                executor.shutdownNow()
                e.v = null
            }
        } catch (exception: Exception) {
            // Any exception during teardown is logged, not rethrown, so the caller of
            // endConnection never sees it.
            com.google.android.gms.internal.play_billing.o_2.f(
                "BillingClient",
                "There was an exception while ending connection!",
                exception,
            )
        } finally {
            // In finally, so e.a becomes 3 even when teardown threw; startConnection's branch for
            // 3 then refuses to connect again, and a closed client cannot be reused.
            e.a = 3
        }

// BillingClient.startConnection(listener) (BillingClientImpl):
        val e = billingClient as L2.b_2
        /**
         * Cases in order: e.a() true answers v_2.i at once, e.a of 1 or 3 answers with an error,
         * anything else tries a new bind. Every path calls listener.b once, except a successful
         * bind, which returns without calling it here.
         */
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
            // The first argument of L2.t_2.a differs per failure (37 here, 38 when closed, 1 or 39
            // to 41 when binding fails) while the second stays 6 throughout startConnection.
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
            // e.a is set to 1 before binding, so a repeated call made in the meantime takes the
            // branch whose log says the client is already connecting; the shared failure tail
            // resets it to 0.
            e.a = 1
            com.google.android.gms.internal.play_billing.o_2.d("BillingClient", "Starting in-app billing setup.")
            // The L2.s_2 built from this client and the listener is stored in e.h and passed to
            // bindService; endConnection later reads the same e.h to unbind.
            e.h = L2.s_2(e, listener)
            val intent = Intent("com.android.vending.billing.InAppBillingService.BIND")
            intent.setPackage("com.android.vending")
            // Flags 0 asks for every service answering the bind action; only the first match is
            // examined below.
            val services: List<ResolveInfo>? = e.e.packageManager.queryIntentServices(intent, 0)
            // Code logged when the billing service cannot be bound
            var errorCode = 1
            if (services != null && !services.isEmpty()) {
                val serviceInfo: ServiceInfo? = services[0].serviceInfo
                // A first match with no serviceInfo skips both inner branches, so errorCode keeps
                // its starting value 1 when the failure is logged.
                if (serviceInfo != null) {
                    val packageName = serviceInfo.packageName
                    val name = serviceInfo.name
                    // The service must belong to com.android.vending and have a class name; a
                    // service from any other package is never bound and gets code 40.
                    if ("com.android.vending" == packageName && name != null) {
                        val component = ComponentName(packageName, name)
                        val serviceIntent = Intent(intent)
                        serviceIntent.setComponent(component)
                        // The same e.b is also sent as playBillingLibraryVersion in the launch
                        // bundle built by launchBillingFlow.
                        serviceIntent.putExtra("playBillingLibraryVersion", e.b)
                        // Flag 1 is Context.BIND_AUTO_CREATE; on a true result the method returns
                        // with e.a still 1 and no call to listener.b.
                        if (e.e.bindService(serviceIntent, e.h, 1)) {
                            com.google.android.gms.internal.play_billing.o_2.d(
                                "BillingClient",
                                "Service was bonded successfully.")
                            return
                        }
                        com.google.android.gms.internal.play_billing.o_2.e(
                            "BillingClient",
                            "Connection to Billing service is blocked.")
                        // A false result from bindService falls through to the shared failure tail
                        // with code 39.
                        errorCode = 39
                    } else {
                        com.google.android.gms.internal.play_billing.o_2.e(
                            "BillingClient",
                            "The device doesn't have valid Play Store.")
                        errorCode = 40
                    }
                }
            } else {
                // When nothing answers the bind intent the list is null or empty, giving code 41.
                errorCode = 41
            }
            // Shared failure tail: e.a goes back to 0 so a later startConnection may try again,
            // and the listener receives v_2.c while the chosen errorCode is logged.
            e.a = 0
            com.google.android.gms.internal.play_billing.o_2.d("BillingClient", "Billing service unavailable on device.")
            val result = L2.v_2.c
            e.f(L2.t_2.a(errorCode, 6, result))
            listener.b(result)
        }

// BillingClient.queryPurchasesAsync(params, listener) (BillingClientImpl):
        val e = billingClient as L2.b_2

        /**
         * Checks in order: e.a() must hold (code 2), then the product type must be non-empty (code
         * 50). Each failure passes its result and an empty list to handleExistingPurchases rather
         * than to the listener.
         */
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
            // Only a null return from e.e is handled here; then e.d() supplies the result, which
            // is logged with code 25.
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

// BillingClient.acknowledgePurchase(params, listener) (BillingClientImpl):
        val e = billingClient as L2.b_2

        /**
         * Same first check as queryPurchasesAsync, then a non-empty token in params.a, then the
         * e.l flag; each rejection logs its own code (2, 26, 27) with 3 as the second argument and
         * hands the purchase and result to handleAcknowledgeResult.
         */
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
            // A non-null return from e.e ends the method with no call to handleAcknowledgeResult;
            // only null is answered, with e.d() and code 25.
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

// ProductDetailsParams.Builder.setProductDetails(productDetails):
            // Any one-time offer value set here is overwritten by the offer token below.
            k2.a()?.let { oneTimeOffer ->
                oneTimeOffer.a?.let { a11 ->
                    cv1.A = a11
                }
            }

// ProductDetailsParams.Builder.build():
            val productDetails = cv1.z as L2.k_2? ?: throw NullPointerException(
                "ProductDetails is required for constructing ProductDetailsParams.")

            /**
             * When productDetails.h is non-null, s1, which the message names offerToken, must be
             * set or build throws; with h null the token may be omitted.
             */
            if (productDetails.h != null && s1 == null) {
                throw NullPointerException(
                    "offerToken is required for constructing ProductDetailsParams for subscriptions.")
            }

// BillingFlowParams.Builder.build():
        // throws on failure ...
        items.let { paramsList ->
            if (paramsList.isEmpty())
                // The empty case throws before any other check, so paramsList[0] below always
                // exists.
                throw IllegalArgumentException("Details of the products must be provided.")

            // Each entry's a.d must equal the first's unless the entry's own a.d is
            // play_pass_subs. Example: [subs, play_pass_subs] passes, while [inapp, subs] throws
            // at index 1.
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

            // Package names are read with optString and must all match the first's, except when
            // either the first entry or the current one has a.d equal to play_pass_subs.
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

// BillingFlowParams.Builder.build():
        val flowParams = I5.r_2()
        /**
         * True only when there is at least one item and the first has a non-empty packageName;
         * launchBillingFlow later rejects a true value when e.k is false.
         */
        flowParams.a = !items.isEmpty() && !items[0].a.b.optString("packageName").isEmpty()
        val hasOldSkuInfo = !(TextUtils.isEmpty(null) && TextUtils.isEmpty(null))
        val noExternalTransactionId = TextUtils.isEmpty(null)
        if (hasOldSkuInfo && !noExternalTransactionId) {
            throw IllegalArgumentException(
                "Please provide Old SKU purchase information(token/id) or original external transaction id, not both.")
        }
        flowParams.b = M4.e_2()
        /**
         * d starts as an empty list and c holds a copy of items; launchBillingFlow reads both back
         * from these fields.
         */
        flowParams.d = ArrayList<Any?>()
        flowParams.c = com.google.android.gms.internal.play_billing.e_2.y(ArrayList(items))

// BillingClient.launchBillingFlow(activity, params) (BillingClientImpl):
        val e = billingClient as L2.b_2

        /**
         * Checked before e.a(): a missing e.d or e.d.A returns v_2.q with code 12 and, unlike
         * every later failure, without calling e.c.
         */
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
        /**
         * Product id and type come from the first entry only; they feed the subscription check and
         * the request objects built below.
         */
        val firstParams = (if (productIterator.hasNext()) productIterator.next() else null) as L2.e_2
        val productId: String = firstParams.a.c
        val type: String = firstParams.a.d

        /**
         * Each capability check pairs a condition with a flag on e (i, k, o, p) and fails with its
         * own result and code (9, 18, 19, 20); every one calls e.c(g) and returns g.
         */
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
        /**
         * With e.k set, a bundle of extras is built and sent with apiVersion and failure code 78;
         * otherwise only productId and type go to K3.o_2 and the code is 80.
         */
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
            // Both flags, copied from e.l and e.u, are written only when true, so a missing key
            // stands for false.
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
                // Example with three params: offerTokens gets three entries in order, while
                // additionalSkus and additionalSkuTypes get only the second and third, since the
                // first entry already supplied productId and type.
                val additionalSkus = ArrayList<String>(productDetailsParamsList.size - 1)
                val additionalSkuTypes = ArrayList<String>(productDetailsParamsList.size - 1)
                val skuDetailsTokens = ArrayList<String>()
                val offerTokens = ArrayList<String>()
                val serializedDocIds = ArrayList<String>()
                for (index in 0 until productDetailsParamsList.size) {
                    val params = productDetailsParamsList[index] as L2.e_2
                    val details = params.a
                    // Empty f and g values are skipped, so skuDetailsTokens and serializedDocIds
                    // can be shorter than offerTokens and their positions need not line up with
                    // it.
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
                // Written on every run of this branch, so the e.m check below applies to every
                // purchase built from product details and to none built from the other list.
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
            if (bundle.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !e.m) {
                val g = L2.v_2.n
                e.f(L2.t_2.a(21, 2, g))
                e.c(g)
                return g
            }
            val hasSkuPackageName: Boolean
            // hasSkuPackageName records whether the first entry's packageName went into the
            // bundle; the apiVersion choice below depends on it.
            if (!TextUtils.isEmpty(firstParams.a.b.optString("packageName"))) {
                bundle.putString("skuPackageName", firstParams.a.b.optString("packageName"))
                hasSkuPackageName = true
            } else {
                hasSkuPackageName = false
            }
            if (!TextUtils.isEmpty(null)) {
                bundle.putString("accountName", null)
            }
            // A null activity intent is only logged; a PROXY_PACKAGE extra is copied along with
            // that package's versionName, or the text "package not found" when the package manager
            // does not know it.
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
            // First match wins. Example: e.p true with a non-empty product list gives 17 whatever
            // the other flags; e.p false, e.n true and a package name give 15; otherwise e.l alone
            // gives 9, else 6.
            val apiVersion = if (e.p && !productDetailsParamsList.isEmpty()) {
                17
            } else if (e.n && hasSkuPackageName) {
                15
            } else if (e.l) {
                9
            } else {
                6
            }
            // Both branches pass 5000L and e.c; errorCode is kept for a failing response that
            // arrives without a bundle.
            future = e.e(L2.q_2(e, apiVersion, productId, type, flowParams, bundle), 5000L, null, e.c)
            errorCode = 78
        } else {
            future = e.e(K3.o_2(e, productId, type, 3), 5000L, null, e.c)
            errorCode = 80
        }

        try {
            // A null future reports v_2.j with code 25, the same code the query and acknowledge
            // paths log in this case.
            if (future == null) {
                val g = L2.v_2.j
                e.f(L2.t_2.a(25, 2, g))
                e.c(g)
                return g
            }
            // Waits at most 5000 milliseconds; a timeout or cancellation becomes v_2.k with code
            // 4, any other exception v_2.j with code 5.
            val buyBundle = future.get(5000L, TimeUnit.MILLISECONDS) as Bundle?
            val responseCode = com.google.android.gms.internal.play_billing.o_2.a(buyBundle, "BillingClient")
            val debugMessage = com.google.android.gms.internal.play_billing.o_2.c(buyBundle, "BillingClient")

            // A non-zero code returns a result built from it and the debug message; code 23 is
            // logged when a bundle arrived, errorCode otherwise. Example: a null bundle on the e.k
            // path logs 78.
            if (responseCode != 0) {
                com.google.android.gms.internal.play_billing.o_2.e(
                    "BillingClient",
                    "Unable to buy item, Error response code: $responseCode",
                )

                val g = L2.v_2.a(responseCode, debugMessage)
                e.f(L2.t_2.a(if (buyBundle != null) 23 else errorCode, 2, g))
                e.c(g)
                return g
            }

            // The BUY_INTENT PendingIntent from the bundle is forwarded to ProxyBillingActivity,
            // started from the caller's activity.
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

        /**
         * Reached only after startActivity returns without throwing; no code is logged for
         * success.
         */
        val result = L2.v_2.i
        return result

