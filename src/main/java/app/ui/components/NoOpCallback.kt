/*
 * Callback that does nothing, used as a click handler that ignores taps.
 */
package app.ui.components

object NoOpCallback {
    fun onInvoke() = Unit
}
