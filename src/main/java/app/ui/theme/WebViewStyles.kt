package app.ui.theme

import w7.m_2

/**
 * The pattern ends right after the number, with no px unit or closing brace.
 */
fun String.withBodyWidth(newWidth: Int): String {
    return m_2.A1(this, "body { width: $newWidth")
}
