/*
 * Row model pairing an article story with an optional, nullable position value.
 */
package app.views.rows

import app.data.Story

data class ArticleShareFooter(
    val article: Story,
    val position: Int?
) : Row()
