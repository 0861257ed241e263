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

import q1.d_2;

/**
 * When draggable, touches pass through a gesture detector that records the direction and through
 * drag helper d_2.
 */
public final class DraggableLayout extends RelativeLayout {
    public final boolean draggable;
    public final d_2 dragHelper;
    public DragCallbacks callback;
    public float childTop;
    public DragConstraint directionConstraint;
    public final float dragLimit;
    public View draggableChild;
    public final GestureDetector gestureDetector;
    public DragDirection lastDirection;
    public int orientation;
    public MessagePosition position;
    public boolean touchLocked;

    public DraggableLayout(boolean draggable, Context context) {
        super(context);
        n7.u_2.f(context, "context");
        this.draggable = draggable;
        this.position = MessagePosition.CENTER;
        this.dragLimit = PNHelpers.a(2000);
        this.orientation = Resources.getSystem().getConfiguration().orientation;
        // Children are not clipped, so a dragged child stays visible outside the layout bounds.
        setClipChildren(false);
        DragHelperCallback dragCallback = new DragHelperCallback(this);
        d_2 dragHelper = new d_2(getContext(), this, dragCallback);
        // Multiplying by 1.0 leaves dragHelper.b unchanged.
        dragHelper.b = (int) (1.0f * dragHelper.b);
        this.dragHelper = dragHelper;
        this.gestureDetector = new GestureDetector(getContext(), new ScrollDirectionListener(this));
    }

    @Override
    public final void computeScroll() {
        super.computeScroll();
        if (this.draggable) {
            d_2 helper = this.dragHelper;
            if (helper == null) {
                n7.u_2.j("mDragHelper");
                throw null;
            }
            // While helper.f() returns true, the layout is passed to i1.z_2.k on each scroll pass.
            if (helper.f()) {
                Field field = i1.P_2.a;
                i1.z_2.k(this);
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
        // Only the stored orientation changes. No relayout is requested here.
        if (configuration != null && (newOrientation = configuration.orientation) != this.orientation) {
            this.orientation = newOrientation;
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        n7.u_2.f(motionEvent, "event");
        // While touchLocked, every event is intercepted, so children receive none.
        if (this.touchLocked) {
            return true;
        }
        if (this.draggable) {
            GestureDetector gestureDetector = this.gestureDetector;
            Z6.J_2 unit = null;
            if (gestureDetector != null) {
                // The detector sees the event before the helper, so lastDirection is already
                // updated when the helper runs.
                gestureDetector.onTouchEvent(motionEvent);
                d_2 dragHelper = this.dragHelper;
                if (dragHelper != null) {
                    dragHelper.j(motionEvent);
                    unit = Z6.J_2.a;
                } else {
                    n7.u_2.j("mDragHelper");
                    throw null;
                }
            }
            if (unit == null) {
                n7.u_2.j("mGestureDetector");
                throw null;
            }
        }
        // Apart from a touch lock, interception always returns false. Events are observed, not
        // taken from the children.
        return false;
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View view = this.draggableChild;
        if (view == null) {
            return;
        }
        // Caches the child's top after each layout so it tracks the laid-out position.
        if (this.childTop != view.getY()) {
            this.childTop = view.getY();
        }
    }

    public final void setCallbacks(DragCallbacks dragCallbacks) {
        n7.u_2.f(dragCallbacks, "callback");
        this.callback = dragCallbacks;
    }

    public final void setDirectionConstraint(DragConstraint dragConstraint) {
        this.directionConstraint = dragConstraint;
    }

    public final void setDraggableChild(View view) {
        n7.u_2.f(view, "child");
        this.draggableChild = view;
        // childTop starts from the child's current y until the next layout.
        this.childTop = view.getY();
    }

    public final void setLastDirection(DragDirection dragDirection) {
        this.lastDirection = dragDirection;
    }

    public final void setPosition(MessagePosition messagePosition) {
        n7.u_2.f(messagePosition, "<set-?>");
        this.position = messagePosition;
    }
}
