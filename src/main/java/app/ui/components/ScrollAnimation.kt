/*
 * Scroll-driven animation state held in a MutableStateFlow<Float>, which is exposed read-only
 * through asState and reset to 0 by animateToStart.
 */
package app.ui.components

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal interface ScrollAnimation : OffsetProvider {

    override val animatable: MutableStateFlow<Float>

    fun asState(): StateFlow<Float> = animatable.asStateFlow()

    suspend fun animateToStart() {
        animatable.emit(0f)
    }

    /**
     * This is true only during an active scroll with the first item on top, not when the list sits
     * idle at the top.
     */
    fun isAtTop(listState: LazyListState): Boolean =
        listState.isScrollInProgress && listState.firstVisibleItemIndex == 0

    /** How far the list has scrolled into its first item, in pixels. */
    fun LazyListState.scrollProgress(): Float = firstVisibleItemScrollOffset.toFloat()
}
