/*
 * A row type holding one section title, which renderCheatVerticalRow draws in uppercase.
 */
package app.views.rows

data class CheatSection(val section: String) : Row()
