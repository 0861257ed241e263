/*
 * Row variant holding one version string, compared by value.
 */
package app.views.rows

data class AccountVersion(val version: String) : Row()
