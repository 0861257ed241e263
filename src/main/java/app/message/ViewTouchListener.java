/*
 * Handles touches for two kinds of target and always returns false, so the touched view still
 * processes every event. Mode 0 records each event into the ad web view's click signals. Any other
 * mode treats the target as a DropDownPopup: a press inside a showing popup schedules its resize
 * runnable 250 ms later, and a release cancels it.
 */
package app.message;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.google.android.gms.internal.ads.ClickSignals;

import popup.DropDownPopup;

public final class ViewTouchListener implements View.OnTouchListener {

    final public Object target;

    // 0: AdWebView, otherwise DropDownPopup
    final public int mode;

    public ViewTouchListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        PopupWindow window;
        switch (this.mode) {
            case 0:
                // When clickSignals is null, the event is simply not recorded.
                ClickSignals gestureDetector = ((AdWebView) this.target).clickSignals;
                if (gestureDetector != null) {
                    gestureDetector.touchTracker.record(motionEvent);
                }
                return false;
            default:
                int action = motionEvent.getAction();
                int x = (int) motionEvent.getX();
                int y = (int) motionEvent.getY();
                DropDownPopup viewMiniLauncher = (DropDownPopup) this.target;
                // Action 0 is ACTION_DOWN. The press must fall within [0, width) and [0, height)
                // of a showing popup; with a 200×100 popup, (199, 50) schedules the runnable but
                // (200, 50) does not.
                if (action != 0 || (window = viewMiniLauncher.popupWindow) == null || !window.isShowing() || x < 0 || x >= viewMiniLauncher.popupWindow.getWidth() || y < 0 || y >= viewMiniLauncher.popupWindow.getHeight()) {
                    // Action 1 is ACTION_UP. It cancels the pending runnable, so a release within
                    // 250 ms of the press stops it from running. Other actions do nothing.
                    if (action == 1) {
                        viewMiniLauncher.handler.removeCallbacks(viewMiniLauncher.resizeRunnable);
                        return false;
                    }
                } else {
                    viewMiniLauncher.handler.postDelayed(viewMiniLauncher.resizeRunnable, 250);
                }
                return false;
        }
    }
}
