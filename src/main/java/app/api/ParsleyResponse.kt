/*
 * Serializable response whose data list defaults to null when the field is missing.
 */
package app.api

import kotlinx.serialization.Serializable

@Serializable
data class ParsleyResponse(val data: List<ParsleyData>? = null)
