/*
 * Turns an element's alignment into an inline HTML style attribute.
 */
package app.data

/**
 * Null alignment gives an empty string, and the leading space lets the result follow a tag name
 * directly.
 */
fun ContentElement.alignmentStyle(): String = alignment?.let { " style=\"text-align:$it;\"" }.orEmpty()
