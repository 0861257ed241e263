package ui.state

import runtime.LocalKey
import runtime.LocalKeys

/** Default state layer values and the composition key for the [ContentColorProvider]. */
object StateLayerDefaults {

    /** Key for the current [ContentColorProvider], defaulting to [FallbackColorProvider]. */
    val stateLayerProvider: LocalKey<ContentColorProvider> =
        LocalKeys.staticOf { FallbackColorProvider.instance }

    /**
     * draggedAlphas and hoveredAlphas differ only in their last value, 0.1 against 0.12.
     */
    val draggedAlphas: RippleAlpha = RippleAlpha(0.08f, 0.12f, 0.04f, 0.1f)

    val focusedAlphas: RippleAlpha = RippleAlpha(0.16f, 0.24f, 0.08f, 0.24f)

    val hoveredAlphas: RippleAlpha = RippleAlpha(0.08f, 0.12f, 0.04f, 0.12f)

}
