/*
 * Row model holding the offers that OfferRow renders, of which at most two are used.
 */
package app.views.rows

import app.iap.Offer

data class OffersRow(val offers: List<Offer>): Row() {
    override fun toString(): String = "Offers(offers=$offers)"
}
