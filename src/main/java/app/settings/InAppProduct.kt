package app.settings

import kotlinx.serialization.Serializable

/**
 * The first three fields lack defaults, so decoding fails if any of them is absent.
 */
@Serializable
data class InAppProduct(
    val productId: String,
    val pianoTermID: String,
    val subscriptionOfferDetails: List<SubscriptionOffer>,
    val name: String = "",
) {
    val details: List<IapDetail> get() = subscriptionOfferDetails
}
