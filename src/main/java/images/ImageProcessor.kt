package images

import android.graphics.Bitmap

/** Downloads the picture of a notification. */
interface ImageProcessor {
    suspend fun loadImage(url: String): Bitmap?
}
