/*
 * Lets the user drag a view sideways, then either throws it off-screen or snaps it back.
 * ACTION_DOWN records the raw start point and opens a VelocityTracker. ACTION_MOVE decides that a
 * swipe has begun once the finger has moved past the touch slop, mostly sideways, and from then on
 * moves and fades the view with the finger. ACTION_UP dismisses on distance or fling speed,
 * animates, and clears the gesture state, while ACTION_CANCEL always snaps back and clears it. The
 * fields hold one gesture at a time, and a non-null velocityTracker marks a gesture as active
 * between DOWN and UP or CANCEL.
 */
package app.swipe;

import anim.DismissEndListener;

import components.ResponseStore;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import kotlin.jvm.internal.Intrinsics;


public final class SwipeDismissTouchListener implements View.OnTouchListener {
    public final View view;
    public final ResponseStore owner;
    public float downX;
    public float downY;
    /**
     * Horizontal drag of the current swipe, set on each swiping MOVE and cleared on UP and CANCEL;
     * onTouch shifts every incoming event by this amount.
     */
    public float dragTranslation;
    /**
     * Plus or minus touchSlop, in the swipe's direction, subtracted from the translation so the
     * view starts from zero instead of jumping: with a slop of 8 and the finger 20 px to the
     * right, the view sits at 12.
     */
    public int swipeOffset;
    /**
     * Set once a MOVE passes the horizontal swipe test; both dismiss rules on UP require it, so a
     * tap or a vertical drag never dismisses.
     */
    public boolean swiping;
    public VelocityTracker velocityTracker;

    public final long animationDuration;
    public final int minFlingVelocity;
    public final int maxFlingVelocity;
    public final int touchSlop;
    /**
     * Starts at 1 rather than 0 so the alpha division in MOVE never divides by zero; onTouch
     * re-reads the real width while it is below 2, so a view not yet laid out is retried on later
     * events.
     */
    public int viewWidth = 1;

    public SwipeDismissTouchListener(View view, ResponseStore owner) {
        this.view = view;
        this.owner = owner;
        ViewConfiguration vc = ViewConfiguration.get(view.getContext());
        this.touchSlop = vc.getScaledTouchSlop();
        // Raised sixteenfold over the system minimum, so only a quick flick counts as a fling: a
        // system minimum of 50 px/s becomes 800.
        this.minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        this.maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        // Duration in milliseconds for every snap-back and dismiss animation, taken from the
        // platform's short animation time.
        this.animationDuration = view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(event, "motionEvent");
        // Shifts the event's location by the current drag before anything reads it, including the
        // cancel copy made from it during MOVE.
        event.offsetLocation(this.dragTranslation, 0.0f);
        if (this.viewWidth < 2) {
            this.viewWidth = this.view.getWidth();
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                this.downX = event.getRawX();
                this.downY = event.getRawY();
                this.owner.getClass();
                // A new tracker for each gesture; UP and CANCEL recycle it and set the field back
                // to null.
                VelocityTracker obtain = VelocityTracker.obtain();
                this.velocityTracker = obtain;
                if (obtain != null) {
                    obtain.addMovement(event);
                }
                // Returning false leaves the touch to the view's own handling until a swipe is
                // recognised.
                return false;
            }
            case MotionEvent.ACTION_UP: {
                // No tracker means no DOWN was seen for this gesture, so the event is ignored;
                // MOVE and CANCEL apply the same check.
                if (this.velocityTracker == null) {
                    return false;
                }
                float dx = event.getRawX() - this.downX;
                VelocityTracker velocityTracker = this.velocityTracker;
                Intrinsics.checkNotNull(velocityTracker);
                velocityTracker.addMovement(event);
                VelocityTracker velocityTracker2 = this.velocityTracker;
                Intrinsics.checkNotNull(velocityTracker2);
                // Units of 1000 give pixels per second, the same units as the fling limits.
                velocityTracker2.computeCurrentVelocity(1000);
                VelocityTracker velocityTracker3 = this.velocityTracker;
                Intrinsics.checkNotNull(velocityTracker3);
                float xVelocity = velocityTracker3.getXVelocity();
                float abs = Math.abs(xVelocity);
                float yVelocity = Math.abs(this.velocityTracker.getYVelocity());
                boolean shouldDismiss = false;
                boolean dismissRight = false;
                // Distance rule: with a width of 400, dx 250 passes the 200 mark and dismisses to
                // the right, while dx -250 dismisses to the left.
                if (Math.abs(dx) > ((float) this.viewWidth) / 2.0 && this.swiping) {
                    dismissRight = (dx > 0.0f);
                    shouldDismiss = true;
                } else if (this.minFlingVelocity <= abs && abs <= this.maxFlingVelocity && yVelocity < abs && yVelocity < abs && this.swiping) {
                    shouldDismiss = ((xVelocity < 0.0f) == (dx < 0.0f));
                    VelocityTracker velocityTracker5 = this.velocityTracker;
                    Intrinsics.checkNotNull(velocityTracker5);
                    dismissRight = velocityTracker5.getXVelocity() > 0.0f;
                }
                // The touch counts as handled unless there was neither a dismiss nor a swipe.
                boolean shouldDismiss2 = true;
                if (shouldDismiss) {
                    // Slides the view a full width out on the chosen side while fading it out;
                    // DismissEndListener receives this listener to finish the dismissal when the
                    // animation ends.
                    this.view.animate()
                            .translationX(dismissRight ? this.viewWidth : (float) (-this.viewWidth))
                            .alpha(0.0f)
                            .setDuration(this.animationDuration)
                            .setListener(new DismissEndListener(this, 1));
                } else if (this.swiping) {
                    // A swipe that met neither rule animates back to its resting position and full
                    // opacity, with no end listener.
                    this.view.animate()
                            .translationX(0.0f)
                            .alpha(1.0f)
                            .setDuration(this.animationDuration)
                            .setListener(null);
                } else {
                    shouldDismiss2 = false;
                }
                // Clears the gesture so the next DOWN starts fresh; with the tracker recycled and
                // nulled, later MOVE or UP events that arrive without a DOWN are ignored.
                this.downX = 0.0f;
                this.downY = 0.0f;
                this.dragTranslation = 0.0f;
                VelocityTracker velocityTracker6 = this.velocityTracker;
                Intrinsics.checkNotNull(velocityTracker6);
                velocityTracker6.recycle();
                this.velocityTracker = null;
                this.swiping = false;
                return shouldDismiss2;
            }
            case MotionEvent.ACTION_MOVE: {
                if (this.velocityTracker == null) {
                    return false;
                }
                this.velocityTracker.addMovement(event);
                float deltaX = event.getRawX() - this.downX;
                float deltaY = event.getRawY() - this.downY;
                // Swipe test: the drag is past the slop and has less than half as much vertical as
                // horizontal motion. With a slop of 8 and dx 20, dy 9 starts a swipe and dy 11
                // does not.
                if (Math.abs(deltaX) > this.touchSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    this.swiping = true;
                    this.swipeOffset = deltaX > 0.0f ? this.touchSlop : -this.touchSlop;
                    // Keeps the parent from taking over the gesture once it is a horizontal swipe.
                    this.view.getParent().requestDisallowInterceptTouchEvent(true);
                    // Cancel the view's own touch handling once a horizontal swipe starts.
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    // 3 is ACTION_CANCEL, combined with the pointer index moved into the index
                    // bits by the shift of 8.
                    cancelEvent.setAction(3 | (event.getActionIndex() << 8));
                    this.view.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }
                if (this.swiping) {
                    this.dragTranslation = deltaX;
                    this.view.setTranslationX(deltaX - (float) this.swipeOffset);
                    float absDx = Math.abs(deltaX);
                    // Fades linearly to zero at half the width and clamps to [0, 1]: a width of
                    // 400 and dx 100 give alpha 0.5, and dx 200 or more gives 0.
                    this.view.setAlpha(Math.max(0.0f, Math.min(1.0f, 1.0f - ((2.0f * absDx) / this.viewWidth))));
                    // Consumes the move so the view itself does not react to it.
                    return true;
                }
                return false;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (this.velocityTracker == null) {
                    return false;
                }
                // A cancelled gesture never dismisses: the view animates back to rest, and the
                // event is left unconsumed.
                this.view.animate()
                        .translationX(0.0f)
                        .alpha(1.0f)
                        .setDuration(this.animationDuration)
                        .setListener(null);
                VelocityTracker velocityTracker = this.velocityTracker;
                Intrinsics.checkNotNull(velocityTracker);
                velocityTracker.recycle();
                this.velocityTracker = null;
                this.dragTranslation = 0.0f;
                this.downX = 0.0f;
                this.downY = 0.0f;
                this.swiping = false;
                return false;
            }
            default:
                return false;
        }
    }
}
