/*
 * Runs after the swiped view has slid out and shrinks its layout height to 1 pixel over the
 * owner's animationDuration. Each frame of that shrink goes to a second instance of this class,
 * which writes the animated height into the view's layout params. When the shrink ends,
 * SwipeEndListener gets the same params object and the starting height.
 */
package anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.ViewGroup;
import app.swipe.SwipeDismissTouchListener;
import app.swipe.SwipeEndListener;

/**
 * Kind 1: the swiped view has slid out, so it is shrunk to nothing and then dismissed. Kind 0:
 * one frame of that shrink.
 */
public final class DismissEndListener extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {
    public final SwipeDismissTouchListener owner;
    public final int kind;

    public DismissEndListener(SwipeDismissTouchListener owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        ViewGroup.LayoutParams layoutParams = owner.view.getLayoutParams();
        // The height is read before any frame overwrites layoutParams.height, so SwipeEndListener
        // still has the starting size.
        int originalHeight = owner.view.getHeight();
        // The shrink ends at 1 rather than 0, so for a 120 px view the frames step the height from
        // 120 down to 1.
        ValueAnimator shrink = ValueAnimator.ofInt(originalHeight, 1).setDuration(owner.animationDuration);
        shrink.addListener(new SwipeEndListener(owner, layoutParams, originalHeight));
        shrink.addUpdateListener(new DismissEndListener(owner, 0));
        shrink.start();
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        ViewGroup.LayoutParams layoutParams = owner.view.getLayoutParams();
        // Changing the field alone does not relayout the view, so the params are set again below
        // to apply the new height.
        layoutParams.height = (Integer) animation.getAnimatedValue();
        owner.view.setLayoutParams(layoutParams);
    }
}
