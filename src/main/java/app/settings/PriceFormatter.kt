package app.settings

import com.android.billingclient.api.ProductDetails

/**
 * Gives the formatted price of a pricing phase.
 */
object PriceFormatter {
    /**
     * Returns the phase's field a unchanged; no formatting happens here.
     */
    fun format(pricingPhase: ProductDetails.PricingPhase): CharSequence = pricingPhase.formattedPrice
}
