/*
 * Serializable item holding an optional URL, which is null when the field is absent.
 */
package app.api

import kotlinx.serialization.Serializable

@Serializable
data class ParsleyData(val url: String? = null)
