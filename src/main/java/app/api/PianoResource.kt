/*
 * Resource reference holding only an optional rid, null when absent.
 */
package app.api

import kotlinx.serialization.Serializable

@Serializable
data class PianoResource(
    val rid: String? = null,
)
