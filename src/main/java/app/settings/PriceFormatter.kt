package app.settings

/**
 * Gives the formatted price of a pricing phase.
 */
object PriceFormatter {
    /**
     * Returns the phase's field a unchanged; no formatting happens here.
     */
    fun format(pricingPhase: L2.i_2): CharSequence = pricingPhase.a
}
