/*
 * Row that carries an article's byline as one authors string.
 */
package app.views.rows

data class ArticleByline(val authors: String) : Row()
