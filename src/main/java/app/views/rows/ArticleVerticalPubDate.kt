/*
 * Row model with an optional vertical name and a required publication Instant.
 */
package app.views.rows

import kotlinx.datetime.Instant

data class ArticleVerticalPubDate(
    val vertical: String?,
    val pubDate: Instant
) : Row()
