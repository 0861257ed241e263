/*
 * Row model holding a section name that may be null for the header.
 */
package app.views.rows

data class ArticleRecircHeader(val sectionName: String?) : Row()
