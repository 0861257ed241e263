package app.savedstate

import android.os.Bundle
import androidx.lifecycle.k_2
import androidx.savedstate.Recreator
import androidx.savedstate.a_2

/**
 * Controller for the saved state registry of a [SavedStateOwner].
 *
 * [performAttach] may only be called while the owner's lifecycle is still in its
 * initialization state; it sets up the registry and its recreator.
 *
 * [performRestore] restores the registry and must be called before the owner's
 * lifecycle has reached the started state.
 *
 * [performSave] saves the registry into an outgoing bundle.
 */
class SavedStateController private constructor(
    private val owner: SavedStateOwner,
) {
    /**
     * The registry is created with the controller; performAttach supplies its lifecycle through
     * registry.e.
     */
    val registry: a_2 = a_2()
    private var restored = false

    /**
     * Initialize dependencies of the registry.
     */
    fun performAttach() {
        val lifecycle = owner.j()
        val currentState = lifecycle.b()
        // Attaching is allowed only while the lifecycle is still INITIALIZED; any later state
        // throws.
        if (currentState != k_2.b_2.INITIALIZED) {
            throw IllegalStateException(
                "Restarter must be created only during " + "owner's initialization stage",
            )
        }

        lifecycle.a(Recreator(owner))
        registry.e(lifecycle)
        // Marks attach as done, so performRestore never attaches a second time.
        restored = true
    }

    /**
     * Restore the registry from the given [Bundle].
     *
     * Calls [performAttach] first if that has not happened yet.
     */
    fun performRestore(savedState: Bundle?) {
        // Restoring without an explicit attach attaches first, so the same INITIALIZED rule
        // applies here.
        if (!restored) {
            performAttach()
        }

        val lifecycle = owner.j()
        // Per the class doc, restoring must happen before the started state; a state passing
        // b(STARTED) throws.
        if (lifecycle.b().b(k_2.b_2.STARTED)) {
            val toLog =
                "performRestore cannot be called when owner is " + lifecycle.b()
            throw IllegalStateException(toLog.toString())
        }

        // restored registry from previous state
        registry.f(savedState)
    }

    /**
     * Bundle to save the current registry to.
     */
    fun performSave(outBundle: Bundle) {
        registry.g(outBundle)
    }

    companion object {
        /**
         * Creates SavedStateController
         */
        @JvmStatic
        fun create(owner: SavedStateOwner): SavedStateController = SavedStateController(owner)
    }
}
