/*
 * Size choices for TDBButton, which sets its height cap, width and text style from them.
 */
package app.ui.components

internal enum class ButtonSize {
    SMALL, MEDIUM, LARGE
}
