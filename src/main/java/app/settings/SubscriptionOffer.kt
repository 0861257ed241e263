package app.settings

import kotlinx.serialization.Serializable

/**
 * One offer of an in-app product, from the remote config "iapProductsA": the Play base plan, and
 * the offer within it when there is one, with the text the IAP screen shows for it.
 */
@Serializable
data class SubscriptionOffer(
    val title: String = "",
    val description: String = "",
    val basePlanId: String? = null,
    val offerId: String? = null,
)

typealias IapDetail = SubscriptionOffer
