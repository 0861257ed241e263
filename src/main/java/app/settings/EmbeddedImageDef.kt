/*
 * Holds an embedded image's URL with its optional size, credit and caption.
 */
package app.settings

data class EmbeddedImageDef(
    val url: String,
    val width: Int?,
    val height: Int?,
    val credit: String?,
    val caption: String?
)
