/*
 * Loads the url image into holder's iconBitmap with its placeholder, then shows the holder.
 */
package app.bridge

import carnival.ImageLoadDetails

class ImageLoadTask(
    private val holder: InAppMessageView,
    private val url: String,
) {
    suspend fun run() {
        val request = ImageLoadDetails(url, holder.placeholderBitmap, false, 4)
        holder.iconBitmap = ApiClient.get().imageLoader.load(request)
        holder.setVisible(true)
    }
}
