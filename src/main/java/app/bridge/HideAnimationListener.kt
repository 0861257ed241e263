/*
 * Only the animation's end matters here; the start and repeat callbacks do nothing.
 */
package app.bridge

import android.view.animation.Animation

/** Removes the banner's window once its slide-out ends. */
class HideAnimationListener(private val view: InAppMessageView) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationRepeat(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {
        // Posting hands the task to the handler's queue, so it runs after this callback returns.
        view.handler.post(DelayedViewTask(view, 2))
    }
}
