package app.ui.components

import kotlinx.coroutines.flow.StateFlow

/**
 * Gives the top bar its offset: the scrolling screens' view models (through ScrollAnimation) and,
 * for the other screens, FixedFloatState.
 */
interface OffsetProvider {
    val animatable: StateFlow<Float>

    val toolbarOffset: StateFlow<Float> get() = animatable
}
