/*
 * Row variant holding a single title string, compared by value.
 */
package app.views.rows

data class AccountSection(val title: String) : Row()
