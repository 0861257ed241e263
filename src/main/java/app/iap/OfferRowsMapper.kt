package app.iap

import a7.r_2
import app.views.rows.OffersRow
import app.views.rows.Row

interface OfferRowsMapper {
    /**
     * Each element returned by r_2.U0 becomes one OffersRow, keeping order.
     */
    fun toRows(offers: List<Offer>): List<Row> = r_2.U0(offers).map { OffersRow(it) }
}
