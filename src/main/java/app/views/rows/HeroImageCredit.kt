package app.views.rows

/**
 * Row definition for a hero image's credit.
 */

data class HeroImageCredit(val credit: String) : Row()
