/*
 * Row model that carries an article's rubric as a single non-null string.
 */
package app.views.rows

data class ArticleRubric(val rubric: String) : Row()
