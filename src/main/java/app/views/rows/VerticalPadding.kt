/*
 * Row item that holds a height, 60 by default.
 */
package app.views.rows

data class VerticalPadding(val height: Int = 60) : Row()
