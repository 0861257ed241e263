/*
 * Sealed base for the row variants, whose subclasses must share its package and module.
 */
package app.views.rows

sealed class Row
