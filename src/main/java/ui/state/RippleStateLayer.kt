package ui.state

import coroutines.TaskScope
import drawing.DrawArea
import indication.IndicationDrawer
import interaction.PressStarted
import interaction.UserInteraction
import runtime.StateValue

/**
 * Indication that hands state layer drawing and interaction updates to a [StateLayer].
 */
abstract class RippleStateLayer(bounded: Boolean, rippleAlpha: StateValue<RippleAlpha>) : IndicationDrawer {
    abstract fun onInteractionStart(interaction: PressStarted, scope: TaskScope)

    abstract fun onInteractionEnd(interaction: PressStarted)


    /**
     * One state layer per instance, built from bounded and rippleAlpha. Drawing and interaction
     * handling go to it.
     */
    private val ripple = StateLayer(
        bounded,
        rippleAlpha
    )

    /**
     * Draws the state layer with the given radius and color.
     */
    fun drawStateLayer(drawScope: DrawArea, radius: Float, color: Long) {
        ripple.drawStateLayer(drawScope, radius, color)
    }

    /**
     * Passes [interaction] on to the state layer.
     */
    fun updateInteraction(interaction: UserInteraction, scope: TaskScope) {
        return ripple.handleInteraction(interaction, scope)
    }

}
