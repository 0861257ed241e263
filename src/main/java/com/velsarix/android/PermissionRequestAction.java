/*
 * Decides the notification permission outcome for a MainSdk and reports it through a
 * three-argument callback as (granted, PermissionStatus, null). A stored authorization status
 * answers at once; otherwise PermissionResultHandler wraps the callback, so a grant or denial
 * updates the SDK before the callback runs. From Android 13 on, POST_NOTIFICATIONS is checked and,
 * if needed, requested through PNPermissionActivity, whose answer returns via a listener in the
 * permission manager's response cache. The callback is not invoked when the permission manager is
 * missing or when the SDK stopped after a config load failure.
 */
package com.velsarix.android;

import store.ResponseStore;
import callbacks.ListenerHolder;

import app.messaging.model.EventType;
import app.messaging.model.PermissionStatus;
import app.messaging.model.ReasonCode;

import app.velsarix.runtime.PermissionManager;
import app.velsarix.runtime.ActionCallback;
import app.velsarix.runtime.SdkLogging;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.velsarix.android.activities.PNPermissionActivity;

import models.TrackedEvent;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;



public final class PermissionRequestAction extends Lambda implements Function1 {
    public final Function3 callback;

    public PermissionRequestAction(Function3 callbackBlock) {
        super(1);
        this.callback = callbackBlock;
    }

    @Override
    public final Object invoke(Object o) {
        MainSdk sdk = (MainSdk) o;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sdk, "sdk");
        PermissionManager permissionManager = sdk.getLifecycleHandler();
        // Without a permission manager, only a critical log is written.
        if (permissionManager == null) {
            SdkLogging.logger.critical("PNPromptController not available");
        } else if (!sdk.isActive() && sdk.getExitReason() == ReasonCode.APP_CONFIG_LOAD_FAILURE) {
            sdk.exit(sdk.getExitReason());
        }else {
            Integer permissionState = sdk.getPushStore().getAuthorizationStatus();
            // A stored status of 0 reports granted and -1 reports denied, both without prompting;
            // null or any other value goes on to the platform check.
            if (permissionState == null || permissionState.intValue() != 0) {
                Integer permissionState1 = sdk.getPushStore().getAuthorizationStatus();
                if (permissionState1 != null && permissionState1.intValue() == -1) {
                    callback.invoke(false, PermissionStatus.DENIED, null);
                } else {
                    PermissionResultHandler setSubscribed = new PermissionResultHandler(sdk, callback);
                    // POST_NOTIFICATIONS is a runtime permission only from Android 13 (API 33);
                    // below that, notifications are treated as granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        Context context = permissionManager.context;
                        if (androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED) {
                            permissionManager.onPermissionResult(Boolean.TRUE);
                            setSubscribed.invoke(Boolean.TRUE, PermissionStatus.GRANTED);
                        } else if (PNPermissionActivity.callbacks.get("android.permission.POST_NOTIFICATIONS") != null) {
                            // register for the permission activity's response before launching it
                            ActionCallback adapter = new ActionCallback(0, setSubscribed);
                            // The listener is appended to the list under
                            // pn_iev_permissions_response, so earlier pending listeners stay; the
                            // put is what stores a newly created list.
                            ResponseStore responseStore = permissionManager.responseCache;
                            HashMap handlers = (HashMap) responseStore.map;
                            ArrayList responseListeners = (ArrayList) handlers.get("pn_iev_permissions_response");
                            if (responseListeners == null) {
                                responseListeners = new ArrayList<>();
                            }
                            responseListeners.add(new ListenerHolder(adapter));
                            handlers.put("pn_iev_permissions_response", responseListeners);
                            // hasPendingToken gives null when no SDK is current, and areEqual
                            // treats that as not TRUE, so the prompt path is taken. When it is
                            // TRUE nothing is launched, but the listener added above stays
                            // registered.
                            if (kotlin.jvm.internal.Intrinsics.areEqual(((SubscriptionStatusProvider) MainSdk.statusProvider).hasPendingToken(), Boolean.TRUE)) {
                                SdkLogging.logger.debug("[PNPermissionActivity] ALREADY GRANTED");
                            } else {
                                Context applicationContext = context.getApplicationContext();
                                Context launchContext = null;
                                // The activity is launched only when no PNPermissionActivity
                                // instance is active; otherwise launchContext stays null and only
                                // a debug line is logged.
                                if (PNPermissionActivity.activeInstances.isEmpty()) {
                                    launchContext = applicationContext;
                                }
                                if (launchContext != null) {
                                    launchContext.startActivity(new Intent(launchContext, PNPermissionActivity.class)
                                            .setFlags(805306368)
                                            .putExtra("PERMISSION_TYPE", "android.permission.POST_NOTIFICATIONS"));
                                    // A PERMISSION_SHOWN event with the manager's prompt data is
                                    // queued only when the activity was actually started.
                                    TrackedEvent event = TrackedEvent.create(permissionManager.context, EventType.PERMISSION_SHOWN);
                                    event.addPromptData(permissionManager.notificationItem);
                                    permissionManager.eventQueue.addEvent(event);
                                } else {
                                    SdkLogging.logger.debug("[PNPermissionActivity] Already running");
                                }
                            }
                        } else {
                            // With no callback registered in PNPermissionActivity for this
                            // permission, it cannot be requested and is reported as denied.
                            permissionManager.onPermissionResult(Boolean.FALSE);
                            setSubscribed.invoke(Boolean.FALSE, PermissionStatus.DENIED);
                        }
                    } else {
                        permissionManager.onPermissionResult(Boolean.TRUE);
                        setSubscribed.invoke(Boolean.TRUE, PermissionStatus.GRANTED);
                    }
                }
            } else {
                callback.invoke(true, PermissionStatus.GRANTED, null);
            }
        }

        return kotlin.Unit.INSTANCE;
    }
}
