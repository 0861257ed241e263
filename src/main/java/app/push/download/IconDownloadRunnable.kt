package app.push.download

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.settings.ServerOverride
import app.velsarix.runtime.SdkLogging
import java.net.URL

/**
 * Downloads the notification icon named by the app config, reports the bitmap to onLoaded, saves
 * it with save (which gives the saved file's path) and hands that path to onSaved.
 */
class IconDownloadRunnable(
    private val onLoaded: (Bitmap?) -> Any?,
    private val context: Context,
    private val url: String,
    private val onSaved: (String) -> Any?,
    private val save: (Bitmap) -> Any?,
) : Runnable {
    override fun run() {
        try {
            val bitmap = URL(ServerOverride.url(url)).openStream().use { BitmapFactory.decodeStream(it) }
            onLoaded(bitmap)
            val path = bitmap?.let { save(it) } as? String ?: return
            onSaved(path)
        } catch (error: Exception) {
            SdkLogging.logger.warn("[IconDownloadRunnable] Unable to download notification icon $url: $error")
        }
    }
}
