package app.context

import android.content.Context
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Holds the current context and notifies registered listeners whenever it is set.
 */
class ContextListeners {
    /**
     * Being a set, adding a listener twice stores it once, and iteration tolerates concurrent
     * adds.
     */
    private val listeners = CopyOnWriteArraySet<ContextListener>()

    @Volatile
    private var context: Context? = null

    fun addListener(listener: ContextListener) {
        // If context is available, notify immediately.
        context?.let {
            // Runs before storing, so a repeated add still gets an immediate call.
            listener.onContextChanged(it)
        }

        // Ensure future changes will be tracked as well.
        listeners += listener
    }

    fun setContext(context: Context) {
        this.context = context

        listeners.forEach { observer ->
            observer.onContextChanged(context)
        }
    }

    fun clearContext() {
        this.context = null
    }
}
