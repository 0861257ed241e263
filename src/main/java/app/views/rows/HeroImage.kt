package app.views.rows

/**
 * Row definition for a hero image.
 */

data class HeroImage(
    val url: String,
    val title: String?,
    val flag: String?
) :
    Row()
