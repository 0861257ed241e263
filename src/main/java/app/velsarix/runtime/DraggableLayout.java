/*
 * RelativeLayout that lets one registered child be dragged through ViewDragHelper, with a
 * DragHelperCallback built over this layout. The draggable flag is fixed at construction and gates
 * all drag work; when it is false, only touchLocked changes touch handling. Callers register the
 * child with setDraggableChild, and may store callbacks, a message position and a direction
 * constraint through the setters. ScrollDirectionListener writes lastDirection back during the
 * same intercept pass that feeds the drag helper. computeScroll keeps a settle animation going
 * frame by frame.
 */
package app.velsarix.runtime;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import app.messaging.model.MessagePosition;

import com.velsarix.android.PNHelpers;

import java.lang.reflect.Field;

import androidx.customview.widget.ViewDragHelper;
import androidx.core.view.ViewCompat;

/**
 * When draggable, touches pass through a gesture detector that records the direction and through
 * the ViewDragHelper.
 */
public final class DraggableLayout extends RelativeLayout {
    public final boolean draggable;
    public final ViewDragHelper dragHelper;
    public DragCallbacks callback;
    /**
     * Last known Y of the draggable child in pixels. It is set when the child is registered and
     * refreshed after each layout pass.
     */
    public float childTop;
    public DragConstraint directionConstraint;
    public final float dragLimit;
    public View draggableChild;
    public final GestureDetector gestureDetector;
    public DragDirection lastDirection;
    /**
     * Read from the system Resources rather than this view's context. It changes only when a
     * configuration change reports a different orientation.
     */
    public int orientation;
    public MessagePosition position;
    /**
     * When true, onInterceptTouchEvent claims every event, so children stop getting touches and
     * neither the gesture detector nor the drag helper sees them.
     */
    public boolean touchLocked;

    public DraggableLayout(boolean draggable, Context context) {
        super(context);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        this.draggable = draggable;
        this.position = MessagePosition.CENTER;
        this.dragLimit = PNHelpers.dpToPx(2000);
        this.orientation = Resources.getSystem().getConfiguration().orientation;
        // Children may draw outside this layout's bounds, so a child dragged past an edge is not
        // clipped.
        setClipChildren(false);
        DragHelperCallback dragCallback = new DragHelperCallback(this);
        // Sensitivity 1.0 leaves the helper's touch slop unchanged.
        ViewDragHelper dragHelper = ViewDragHelper.create(this, 1.0f, dragCallback);
        this.dragHelper = dragHelper;
        this.gestureDetector = new GestureDetector(getContext(), new ScrollDirectionListener(this));
    }

    @Override
    public final void computeScroll() {
        super.computeScroll();
        if (this.draggable) {
            ViewDragHelper helper = this.dragHelper;
            if (helper == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mDragHelper");
                // The intrinsic always throws UninitializedPropertyAccessException, so the throw
                // null after it is never reached.
                throw null;
            }
            // While continueSettling(true) returns true, the layout is invalidated on each scroll pass.
            if (helper.continueSettling(true)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }
    }

    public final DragConstraint getDirectionConstraint() {
        return this.directionConstraint;
    }

    public final View getDraggableChild() {
        return this.draggableChild;
    }

    public final DragDirection getLastDirection() {
        return this.lastDirection;
    }

    public final MessagePosition getPosition() {
        return this.position;
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        int newOrientation;
        super.onConfigurationChanged(configuration);
        // A null configuration is ignored. Nothing in this class besides the stored field reacts
        // to an orientation change.
        if (configuration != null && (newOrientation = configuration.orientation) != this.orientation) {
            this.orientation = newOrientation;
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(motionEvent, "event");
        if (this.touchLocked) {
            return true;
        }
        if (this.draggable) {
            GestureDetector gestureDetector = this.gestureDetector;
            kotlin.Unit unit = null;
            if (gestureDetector != null) {
                // The gesture detector sees the event before the drag helper does, so
                // lastDirection is already updated for that event.
                gestureDetector.onTouchEvent(motionEvent);
                ViewDragHelper dragHelper = this.dragHelper;
                if (dragHelper != null) {
                    // The helper's answer is discarded and the method still returns false, so
                    // children keep getting the touch stream while the helper tracks it.
                    dragHelper.shouldInterceptTouchEvent(motionEvent);
                    unit = kotlin.Unit.INSTANCE;
                } else {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mDragHelper");
                    throw null;
                }
            }
            // unit is still null only when gestureDetector is null.
            if (unit == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mGestureDetector");
                throw null;
            }
        }
        return false;
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View view = this.draggableChild;
        if (view == null) {
            return;
        }
        // Keeps childTop matched to the child's current Y after a layout pass has moved the child.
        if (this.childTop != view.getY()) {
            this.childTop = view.getY();
        }
    }

    public final void setCallbacks(DragCallbacks dragCallbacks) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dragCallbacks, "callback");
        this.callback = dragCallbacks;
    }

    public final void setDirectionConstraint(DragConstraint dragConstraint) {
        this.directionConstraint = dragConstraint;
    }

    public final void setDraggableChild(View view) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "child");
        this.draggableChild = view;
        // Registering a child also records its current Y, so childTop is set before the first
        // layout pass.
        this.childTop = view.getY();
    }

    public final void setLastDirection(DragDirection dragDirection) {
        this.lastDirection = dragDirection;
    }

    public final void setPosition(MessagePosition messagePosition) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(messagePosition, "<set-?>");
        this.position = messagePosition;
    }
}
