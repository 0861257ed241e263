/*
 * Maps one content item's JSON, keyed by the names given in SerialName, into a flat object with
 * summary and image fields plus two parallel partner groups, primary and secondary. Each group
 * carries a name, URL, price, free shipping and free returns flags, and cta text.
 */
package app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so any absent key decodes as null. Only hasSecondaryPartner
 * keeps a camelCase key, and nothing here ties it to the secondary fields, so each can be null on
 * its own. Prices are Float, so decimal amounts are held only approximately.
 */
@Serializable
data class SingleContentResponse(
    @SerialName("promo_item_name") val promoItemName: String? = null,
    @SerialName("summary") val summary: String? = null,
    @SerialName("special_info") val specialInfo: String? = null,
    @SerialName("image_url") val imageUrl: String? = null,
    @SerialName("expanded") val expanded: Boolean? = null,
    @SerialName("hasSecondaryPartner") val hasSecondaryPartner: Boolean? = null,

    @SerialName("primary_partner") val primaryPartner: String? = null,
    @SerialName("primary_partner_url") val primaryPartnerUrl: String? = null,
    @SerialName("primary_partner_price") val primaryPartnerPrice: Float? = null,
    @SerialName("primary_partner_free_shipping") val primaryPartnerFreeShipping: Boolean? = null,
    @SerialName("primary_partner_free_returns") val primaryPartnerFreeReturns: Boolean? = null,
    @SerialName("primary_partner_cta") val primaryPartnerCta: String? = null,

    @SerialName("secondary_partner") val secondaryPartner: String? = null,
    @SerialName("secondary_partner_url") val secondaryPartnerUrl: String? = null,
    @SerialName("secondary_partner_price") val secondaryPartnerPrice: Float? = null,
    @SerialName("secondary_partner_free_shipping") val secondaryPartnerFreeShipping: Boolean? = null,
    @SerialName("secondary_partner_free_returns") val secondaryPartnerFreeReturns: Boolean? = null,
    @SerialName("secondary_partner_cta") val secondaryPartnerCta: String? = null
)
