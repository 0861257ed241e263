package images

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.settings.ServerOverride
import carnival.ImageLoadDetails
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL

/** Downloads the images of messages; gives the default bitmap when a download fails. */
open class ImageLoader : ImageProcessor {
    open suspend fun load(details: ImageLoadDetails): Bitmap? = withContext(Dispatchers.IO) {
        runCatching { URL(ServerOverride.url(details.imageUrl)).openStream().use { BitmapFactory.decodeStream(it) } }
            .getOrNull() ?: details.defaultBitmap
    }

    override suspend fun loadImage(url: String): Bitmap? = load(ImageLoadDetails(url, null, false, 6))

    companion object {
        /** The push SDK's download of a notification image, on the caller's (background) thread. */
        @JvmStatic
        fun load(context: Context, url: String, cache: Boolean, headers: Map<String, String>?, onError: ((Throwable) -> Unit)?): Bitmap? =
            try {
                URL(ServerOverride.url(url)).openStream().use { BitmapFactory.decodeStream(it) }
            } catch (error: Exception) {
                onError?.invoke(error)
                null
            }
    }
}
