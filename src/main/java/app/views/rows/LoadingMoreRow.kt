/*
 * Loading-more footer row with text, a spinner shown by default, and an optional retry callback.
 */
package app.views.rows

data class LoadingMoreRow(
    val text: String,
    val showSpinner: Boolean = true,
    val retry: (() -> Unit)? = null
    ): Row() {
    override fun toString(): String = "LoadingMore(text=$text, showSpinner=$showSpinner, retry=$retry)"
}
