/*
 * Row model that carries a single embedded image definition.
 */
package app.views.rows

import app.settings.EmbeddedImageDef

data class ImageRow(val imageDef: EmbeddedImageDef): Row() {
    override fun toString(): String = "Image(imageDef=$imageDef)"
}
