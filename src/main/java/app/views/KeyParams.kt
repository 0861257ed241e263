/*
 * Holds a parameter string together with a list index and scroll offset.
 */
package app.views

internal data class KeyParams(val params: String, val index: Int, val scrollOffset: Int)
