package app.views.rows

/**
 * Row definition for fancy link story listings.
 */

data class FancyLink(
    val slug: String,
    val index: Int,
    val longHeadline: String?,
) : Row()
