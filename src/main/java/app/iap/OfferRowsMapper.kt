package app.iap

import app.views.rows.OffersRow
import app.views.rows.Row

interface OfferRowsMapper {
    /**
     * All offers go into a single OffersRow, keeping their order.
     */
    fun toRows(offers: List<Offer>): List<Row> = listOf(offers).map { OffersRow(it) }
}
