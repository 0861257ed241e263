/*
 * Row model holding a tag's text content, which toString labels PTag.
 */
package app.views.rows

data class TagRow(val content: String): Row() {
    override fun toString(): String = "PTag(content=$content)"
}
