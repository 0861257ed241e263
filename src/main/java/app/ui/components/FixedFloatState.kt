/*
 * Supplies a fixed offset as a read-only StateFlow that starts at the given value and is never
 * changed by this class.
 */
package app.ui.components

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class FixedFloatState(fixedOffset: Float) : OffsetProvider {
    private var offset: Float = fixedOffset
    private var position: Int = -1
    private var enabled: Boolean = true
    private val flow = MutableStateFlow(fixedOffset)
    override val animatable get() = flow as StateFlow<Float>
}
