package app.views.rows

import app.utils.Timestamp

/**
 * Header row with an optional order and rubric, and a required publication timestamp.
 */
data class CheatHeader(val viewOrder: Int?, val rubric: String?, val pubDate: Timestamp) : Row()
