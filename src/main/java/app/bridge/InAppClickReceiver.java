/*
 * Handles broadcasts from in-app notification interactions in one of two ways, chosen by the kind
 * given at construction. Kind 0 fetches and shows the message named by the intent's id extra, but
 * only while MessageCache.enabled is set. Any other kind records a session event for that id,
 * builds a target intent and starts it from the host activity as a service, an activity or a
 * broadcast. For those kinds activityRef must be assigned before a broadcast arrives; once the
 * weakly held activity is collected, such broadcasts are ignored.
 */
package app.bridge;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fentetec.mobile.sdk.MessageActivity;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;

import app.events.SessionEvent;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineName;
import kotlinx.coroutines.CoroutineStart;

public final class InAppClickReceiver extends BroadcastReceiver {
    /**
     * Fixed at construction; 0 selects the display branch of onReceive and every other value
     * selects the open branch.
     */
    public final int kind;
    public WeakReference<Activity> activityRef;

    public InAppClickReceiver(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Stays null unless the final intent names a component whose class loads, and a null value
        // means nothing is started.
        Class clazz = null;
        int kind = this.kind;
        
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");

        // Kind 0 loads the message by id; any other kind opens it from the host activity.
        switch (kind) {
            default: 
                // The weak reference lets the host activity be collected; when it has been, the
                // broadcast is dropped without logging an event.
                Activity hostActivity = (Activity) this.activityRef.get();
                if (hostActivity != null) {
                    String messageId = intent.getStringExtra("com.fentetec.mobile.sdk.MESSAGE_ID");
                    if (messageId != null) {
                        SessionTracker tracker = ApiClient.get().sessionTracker;
                        AtomicReference reference;
                        String sessionId;
                        // The event's session id is read from the tracker's deviceId reference;
                        // with no tracker or no reference the event carries null.
                        if (tracker != null && (reference = tracker.deviceId) != null) {
                            sessionId = (String) reference.get();
                        } else {
                            sessionId = null;
                        }
                        SessionEvent event = new SessionEvent(0L, 6, sessionId, null, null, messageId, null, 179);
                        ApiClient client = ApiClient.get();
                        // The event is logged on the IO scope without waiting, so the launch below
                        // doesn't depend on it finishing.
                        BuildersKt.launch(client.getIoScope(), new CoroutineName("log_session_event"), CoroutineStart.DEFAULT, new EventFlushJob(client, event));
                        Bundle extras = intent.getExtras();
                        Intent launchIntent = ApiClient.get().getDependencies().getLaunchIntent();
                        boolean showCustomIntent = launchIntent != null;
                        Intent finalIntent = null;
                        
                        // A configured launch intent takes priority; it is copied so the shared
                        // instance isn't changed, and the broadcast's extras are merged into the
                        // copy.
                        if (showCustomIntent) {
                            finalIntent = new Intent(launchIntent);
                            if (extras != null) {
                                finalIntent.putExtras(extras);
                            }
                        } else {
                            // With no launch intent, the message screen's intent is built from the
                            // host activity, the incoming extras and the message id, and a flag is
                            // added.
                            finalIntent = MessageActivity.C.intentForMessage(hostActivity, extras, messageId);
                            finalIntent.addFlags(268435456);
                        }
                        // An intent without an explicit component gives a null here, and then
                        // nothing is started and nothing is logged.
                        ComponentName component = finalIntent.getComponent();
                        if (component != null) {
                            String className = component.getClassName();
                            Intrinsics.checkNotNullExpressionValue(className, "component.className");
                            
                            try {
                                // A class that can't be loaded is only logged, so the interaction
                                // ends quietly instead of failing.
                                clazz = Class.forName(className);
                            } catch (ClassNotFoundException e) {
                                ApiClient.get().logger.log("FentetecMobile", "Failed to find class \"" + className + "\" while building Intent from In-App Notification interaction.");
                            }
                        }
                        if (clazz != null) {
                            // Checked in order Service, Activity, BroadcastReceiver; a class
                            // matching none throws out of onReceive.
                            if (Service.class.isAssignableFrom(clazz)) {
                                hostActivity.startService(finalIntent);
                            } else if (Activity.class.isAssignableFrom(clazz)) {
                                hostActivity.startActivity(finalIntent);
                            } else {
                                if (!BroadcastReceiver.class.isAssignableFrom(clazz)) {
                                    throw new IllegalArgumentException("All Intents used in notification actions should be explicitly defined with a Service, Activity, or BroadcastReceiver class");
                                }
                                hostActivity.sendBroadcast(finalIntent);
                            }
                        }
                    }
                }
                return;
            
            case 0: 
                // While the cache is disabled, or the id extra is absent, the broadcast is
                // ignored.
                if (MessageCache.enabled) {
                    String extraMessageId = intent.getStringExtra("com.fentetec.mobile.sdk.MESSAGE_ID");
                    if (extraMessageId != null) {
                        // The banner's views are built on the main thread; the fetch moves to IO.
                        BuildersKt.launch(ApiClient.get().getMainScope(), new CoroutineName("receiver_get_message_for_id"), CoroutineStart.DEFAULT, new InAppMessageDisplayer(extraMessageId, this));
                    }
                }
                return;
        }
    }
}
