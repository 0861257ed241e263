/*
 * Lists the list cell kinds, each mapped by @SerialName to the exact string used for it in JSON.
 */
package app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class ListCellType {
    @SerialName(value = "horizontalNav")
    HORIZONTAL_NAV,

    @SerialName(value = "sectionHeader")
    SECTION_HEADER,

    @SerialName(value = "hero")
    HERO,

    @SerialName(value = "article")
    ARTICLE,

    @SerialName(value = "double")
    DOUBLE,

    @SerialName(value = "adSlot")
    AD_SLOT,

    /**
     * Decoded from the JSON string "membership", not from the constant's own name.
     */
    @SerialName(value = "membership")
    PROMO,
}
