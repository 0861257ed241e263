/*
 * Serializable point whose x and y are left null when absent from the input.
 */
package app.settings

import kotlinx.serialization.Serializable

@Serializable
data class FocalPoint(
    val x: Int? = null,
    val y: Int? = null
)
