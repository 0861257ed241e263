package app.target

import android.graphics.drawable.Drawable

/**
 * Receives the drawables of a load: the placeholder when it starts, the result when it succeeds and the
 * error drawable when it fails. Every callback does nothing unless overridden.
 */
interface LoadListener {
    /**
     * Every parameter may be null, so overrides must handle a missing drawable.
     */
    fun onLoadStarted(placeholder: Drawable?) {}

    fun onResourceReady(result: Drawable?) {}

    fun onLoadFailed(error: Drawable?) {}
}
