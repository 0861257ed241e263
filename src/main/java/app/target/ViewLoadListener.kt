package app.target

import android.view.View

/**
 * A [LoadListener] that is bound to a view of type [T].
 */
interface ViewLoadListener<T : View?> : LoadListener {
    /**
     * May return null even though T already admits a null view.
     */
    fun getView(): T?
}
