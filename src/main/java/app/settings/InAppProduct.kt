package app.settings

import kotlinx.serialization.Serializable

/**
 * All three fields lack defaults, so decoding fails if any key is absent.
 */
@Serializable
data class InAppProduct(
    val productId: String,
    val pianoTermID: String,
    val subscriptionOfferDetails: List<SubscriptionOffer>
)
