package app.ui.theme

/**
 * The pattern ends right after the number, with no px unit or closing brace, so only the number
 * of "body { width: N" is replaced.
 */
fun String.withBodyWidth(newWidth: Int): String {
    return replace(Regex("body \\{ width: \\d+"), "body { width: $newWidth")
}
