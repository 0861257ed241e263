/*
 * Row that holds an article's dek text as one string.
 */
package app.views.rows

data class ArticleDek(val dek: String) : Row()
