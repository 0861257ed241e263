/*
 * Each of the four callbacks returns at once, so attaching this listener changes nothing about how
 * an animation runs, and it holds no state.
 */
package app.message2;

import android.animation.Animator;

/** Animator listener that ignores every callback. */
public final class NoOpAnimatorListener implements Animator.AnimatorListener {
    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }
}
