/*
 * Runs one deferred action on an InAppMessageView, chosen by kind: slide the first child in, show
 * the view once its owner view is attached, or take the container off the window manager.
 * Instances are posted to the owner's handler; kind 1 posts a fresh copy of itself every 100 ms
 * until the owner view has a window token.
 */
package app.bridge;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public final class DelayedViewTask implements Runnable {

    public final int kind;
    public final InAppMessageView owner;

    public DelayedViewTask(InAppMessageView owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // Kind 0 repositions first, then slides the first child in from the left over 250
                // ms and forces its alpha to 1; with no child only the reposition happens.
                this.owner.updatePosition();
                Animation animation = AnimationUtils.loadAnimation(this.owner.context, android.R.anim.slide_in_left);
                animation.setDuration(250L);
                View child = this.owner.container.getChildAt(0);
                if (child != null) {
                    child.startAnimation(animation);
                    child.setAlpha(1.0F);
                }

                return;
            }
            case 1: {
                // A null window token means the owner view is not yet attached to a window, so
                // showing is put off.
                if (this.owner.ownerView.getWindowToken() != null) {
                    this.owner.setVisible(true);
                } else {
                    // Not attached yet: try again shortly
                    DelayedViewTask retry = new DelayedViewTask(this.owner, 1);
                    this.owner.handler.postDelayed(retry, 100L);
                }

                return;
            }
            case 2: {
                View container = this.owner.container;
                // Removal is skipped when the container has no window token, since
                // WindowManager.removeView throws for a view it is not holding; kind 2 and any
                // other kind behave the same.
                if (container.getWindowToken() != null) {
                    this.owner.windowManager.removeView(container);
                }

                return;
            }
            default: {
                View container = this.owner.container;
                if (container.getWindowToken() != null) {
                    this.owner.windowManager.removeView(container);
                }

                return;
            }
        }
    }
}
