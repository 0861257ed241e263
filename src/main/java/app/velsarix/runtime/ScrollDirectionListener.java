/*
 * Gesture listener that stores the vertical direction of each scroll step in its DraggableLayout's
 * lastDirection, then returns the default onScroll result.
 */
package app.velsarix.runtime;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class ScrollDirectionListener extends GestureDetector.SimpleOnGestureListener {
    public final DraggableLayout layout;

    public ScrollDirectionListener(DraggableLayout draggableLayout) {
        super();
        this.layout = draggableLayout;
    }

    @Override
    public final boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
        DragDirection dragDirection;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(motionEvent2, "e2");
        // distanceY is the previous Y minus the current Y, so a positive value means the finger
        // moved up. A value of zero counts as DOWN.
        if (distanceY > 0.0f) {
            dragDirection = DragDirection.UP;
        } else {
            dragDirection = DragDirection.DOWN;
        }
        this.layout.setLastDirection(dragDirection);
        return super.onScroll(motionEvent, motionEvent2, distanceX, distanceY);
    }
}
