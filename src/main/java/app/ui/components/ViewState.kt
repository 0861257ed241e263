/*
 * Two-state flag that decides whether PaywallOverlayView draws the paywall over its content.
 */
package app.ui.components

sealed class ViewState {
    object Hidden : ViewState()
    object Visible : ViewState()
}
