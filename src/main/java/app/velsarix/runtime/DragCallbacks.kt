package app.velsarix.runtime

import android.view.View
import androidx.customview.widget.ViewDragHelper

/** Told when the draggable child of a DraggableLayout has been dragged away. */
fun interface DragCallbacks {
    fun onDismissed()
}

/**
 * Lets the draggable child move vertically within its DragConstraint; released further than a
 * quarter of its height from where it lay, it is dismissed, else it settles back.
 */
class DragHelperCallback(private val layout: DraggableLayout) : ViewDragHelper.Callback() {
    override fun tryCaptureView(child: View, pointerId: Int): Boolean = child === layout.draggableChild

    override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
        val constraint = layout.directionConstraint ?: return top
        val origin = layout.childTop.toInt()
        return when (constraint.direction) {
            DragDirection.UP -> top.coerceAtMost(origin)
            DragDirection.DOWN -> top.coerceAtLeast(origin)
            else -> top
        }
    }

    override fun getViewVerticalDragRange(child: View): Int = layout.dragLimit.toInt()

    override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
        val moved = Math.abs(releasedChild.top - layout.childTop)
        if (moved > releasedChild.height / 4f) {
            layout.callback?.onDismissed()
        } else {
            layout.dragHelper.settleCapturedViewAt(releasedChild.left, layout.childTop.toInt())
            layout.invalidate()
        }
    }
}
