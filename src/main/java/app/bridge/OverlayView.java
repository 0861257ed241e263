/*
 * Holds what an overlay over an activity needs: image URL, title, subtitle, a message callback and
 * a click listener, plus a fixed durationMs of 5000 and the activity's decor view.
 */
package app.bridge;

import android.app.Activity;
import android.view.View;

import app.tasks2.MessageCallback;

public final class OverlayView {

    public String imageUrl;
    public String subtitle;
    public String title;
    public MessageCallback callback;
    public StreamClickListener clickListener;
    public final int durationMs = 5000;
    public final boolean visible = true;
    public final View ownerView;

    public OverlayView(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        this.ownerView = decorView;
    }
}
