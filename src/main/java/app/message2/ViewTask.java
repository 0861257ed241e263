/*
 * Dispatches on kind: 0 shows a popup, and any other value runs the second branch. For kind 0,
 * first, second and third hold the popup window, the activity and the message view, and value is
 * the gravity passed to showAtLocation. For any other kind, first, second, value and third hold
 * the uploader, the transport context, the attempt number and a runnable that runs last.
 */
package app.message2;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.PopupWindow;

import models.PNAppMessageBehavior;
import models.RelativeDate;
import models.Schedule;

import tasks.StoreAction;

import y7.L_2;
import y7.Z_2;

/**
 * Runs one of two tasks, selected by {@link #kind}: showing an app message popup,
 * or an upload step that checks connectivity before sending.
 */
public final class ViewTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final int value;
    public final Object third;

    public ViewTask(Object first, Object second, int value, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.value = value;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                PopupWindow popupWindow = (PopupWindow) this.first;
                Activity activity = (Activity) this.second;
                AppMessageView appMessageView = (AppMessageView) this.third;
                // Anchored to the activity's root decor view, using value as gravity and no
                // offset.
                popupWindow.showAtLocation(activity.getWindow().getDecorView().getRootView(), this.value, 0, 0);
                // Only the first schedule is read. With no schedule, behavior or max display time,
                // no job starts and dismissJob is left unchanged.
                Schedule schedule = (Schedule) kotlin.collections.CollectionsKt.firstOrNull(appMessageView.message.getSchedules());
                if (schedule != null) {
                    PNAppMessageBehavior behavior = schedule.getBehavior();
                    if (behavior != null) {
                        RelativeDate maxDisplayTime = behavior.getMaxDisplayTime();
                        if (maxDisplayTime != null) {
                            // Dismiss the message automatically once its maximum display time has passed.
                            appMessageView.dismissJob = y7.g_2.d(L_2.a(Z_2.c()), null, null,
                                    new AutoDismissCoroutine(maxDisplayTime, appMessageView, null), 3, null);
                        }
                    }
                }
                return;
            }
            default: {
                k3.i_2 transportContext = (k3.i_2) this.second;
                int attempt = this.value;
                Runnable runnable = (Runnable) this.third;
                q3.g_2 uploader = (q3.g_2) this.first;
                s3.c_2 guard = uploader.f;
                try {
                    r3.d_2 eventStore = uploader.c;
                    // The store action runs through guard before connectivity is checked.
                    StoreAction storeAction = new StoreAction(eventStore, 23);
                    ((r3.i_2) guard).i(storeAction);
                    NetworkInfo activeNetworkInfo = ((ConnectivityManager) uploader.a.getSystemService("connectivity"))
                            .getActiveNetworkInfo();
                    // With a connected active network, a is called with the same attempt number.
                    // Otherwise a q3.e_2 built from the same uploader, context and attempt is run
                    // through guard.
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        uploader.a(transportContext, attempt);
                        return;
                    }
                    q3.e_2 deferredUpload = new q3.e_2(uploader, transportContext, attempt);
                    ((r3.i_2) guard).i(deferredUpload);
                } catch (s3.a_2 exception) {
                    q3.c_2 scheduler = uploader.d;
                    // On s3.a_2, scheduler.a receives attempt + 1 and false; attempt 2 becomes 3,
                    // for example.
                    scheduler.a(transportContext, attempt + 1, false);
                } finally {
                    // Runs whether the task went online, went offline or failed, and also when any
                    // other exception escapes.
                    runnable.run();
                }
                return;
            }
        }
    }
}
