/*
 * Wraps one optional text; a missing "text" key leaves it null.
 */
package app.data

import kotlinx.serialization.Serializable

@Serializable
data class LabelTextResponse(val text: String? = null)
