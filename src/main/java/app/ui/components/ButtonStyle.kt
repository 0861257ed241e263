/*
 * Picks TDBButton colours: PRIMARY is filled, and SECONDARY is transparent with coloured text.
 */
package app.ui.components

internal enum class ButtonStyle {
    PRIMARY, SECONDARY
}
