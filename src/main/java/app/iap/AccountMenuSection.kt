/*
 * Serializable menu section whose rows, read from the "rows" key, sit under an optional header.
 */
package app.iap

import app.views.rows.AccountItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AccountMenuSection(
    val header: String? = null,
    @SerialName("rows")
    val items: List<AccountItem>? = null,
)
