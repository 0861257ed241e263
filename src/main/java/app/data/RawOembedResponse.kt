/*
 * Serializable wrapper for an html string, null when absent.
 */
package app.data

import kotlinx.serialization.Serializable

@Serializable
data class RawOembedResponse(val html: String? = null)
