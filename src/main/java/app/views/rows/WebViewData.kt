/*
 * HTML string and optional base URL for a web row.
 */
package app.views.rows

data class WebViewData(val data: String, val baseUrl: String?)
