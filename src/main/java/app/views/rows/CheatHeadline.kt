package app.views.rows

/**
 * Row carrying one non-null headline string for display.
 */
data class CheatHeadline(val headline: String) : Row()
