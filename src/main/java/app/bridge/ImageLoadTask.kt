package app.bridge

import carnival.ImageLoadDetails
import app.core.AppServices

class ImageLoadTask(
    private val holder: InAppMessageView,
    private val url: String,
) {
    suspend fun run() {
        val request = ImageLoadDetails(url, holder.placeholderBitmap)
        // The view is made visible only after the bitmap is assigned.
        holder.iconBitmap = AppServices.get().imageLoader.load(request)
        holder.setVisible(true)
    }
}
