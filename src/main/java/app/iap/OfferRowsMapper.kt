package app.iap

import app.views.rows.OffersRow
import app.views.rows.Row

interface OfferRowsMapper {
    /**
     * Each element returned by r_2.U0 becomes one OffersRow, keeping order.
     */
    fun toRows(offers: List<Offer>): List<Row> = listOf(offers).map { OffersRow(it) }
}
