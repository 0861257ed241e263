/*
 * Finishes a swipe dismissal once its animation ends. It hides the in-app message's container and
 * posts a follow-up task for that message to the main thread. It then restores the swiped view's
 * alpha, translation and saved height so the view can be shown again.
 */
package app.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

import app.bridge.DelayedViewTask;
import app.bridge.InAppMessageView;

public final class SwipeEndListener extends AnimatorListenerAdapter {
    public final SwipeDismissTouchListener swipeHandler;
    public final ViewGroup.LayoutParams layoutParams;
    public final int originalHeight;

    public SwipeEndListener(SwipeDismissTouchListener swipeHandler, ViewGroup.LayoutParams layoutParams, int originalHeight) {
        this.swipeHandler = swipeHandler;
        this.layoutParams = layoutParams;
        this.originalHeight = originalHeight;
    }

    // Hides the dismissed message, then puts the swiped view back in its original state.
    @Override
    public final void onAnimationEnd(Animator animation) {
        Intrinsics.checkNotNullParameter(animation, "animation");
        SwipeDismissTouchListener swipeHandler = this.swipeHandler;
        // The owner's holder must be an InAppMessageView, or this cast throws.
        InAppMessageView inAppMessageView = (InAppMessageView) swipeHandler.owner.holder;
        // 8 is View.GONE, so the container also stops taking layout space.
        inAppMessageView.container.setVisibility(8);
        // Posted rather than run inline, so the task runs on the main looper after this callback
        // returns.
        new Handler(Looper.getMainLooper()).post(new DelayedViewTask(inAppMessageView, 3));
        swipeHandler.view.setAlpha(1.0f);
        swipeHandler.view.setTranslationX(0.0f);
        // Writes the saved height back and reapplies the params so the view lays out at that
        // height again.
        this.layoutParams.height = this.originalHeight;
        this.swipeHandler.view.setLayoutParams(this.layoutParams);
    }
}
