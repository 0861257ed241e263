/*
 * Formats a size as width x height, for example 300x250.
 */
package app.ads

import android.util.Size

fun Size.toSizeString(): String = "${width}x$height"
