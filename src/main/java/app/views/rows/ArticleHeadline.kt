/*
 * Row model carrying a plain, non-null headline string for an article page.
 */
package app.views.rows

data class ArticleHeadline(val headline: String) : Row()
