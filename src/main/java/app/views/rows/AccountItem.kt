package app.views.rows

import app.iap.AccountMenuSection
import kotlinx.serialization.Serializable

/**
 * showOnlyForMembers is set once at construction, and is true only when membershipStatus is
 * exactly "member".
 */
@Serializable
data class AccountItem(
    val title: String,
    val link: String,
    val type: String,
    val chevron: Boolean,
    val subMenu: AccountMenuSection? = null,
    val membershipStatus: String? = null
) : Row() {
    // Serialized, but left out of equals, hashCode and toString
    var showOnlyForMembers: Boolean = membershipStatus == "member"
}
