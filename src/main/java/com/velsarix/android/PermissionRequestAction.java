package com.velsarix.android;

import events.ResponseStore;

import app.messaging.model.EventType;
import app.messaging.model.PermissionStatus;
import app.messaging.model.ReasonCode;

import app.velsarix.runtime.PermissionManager;
import core.ResultCallbackAdapter;
import app.velsarix.runtime.SdkLogging;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.velsarix.android.activities.PNPermissionActivity;

import models.TrackedEvent;

import java.util.ArrayList;
import java.util.HashMap;

import m7.l_2;
import m7.q_2;

import n7.u_2;
import n7.v_2;

import Z6.J_2;

import W0.g_2;

import listeners.ResponseListener;

/**
 * Runs with the SDK to obtain notification permission and report the result through callback.
 */
public final class PermissionRequestAction extends v_2 implements l_2 {
    public final q_2 callback;

    public PermissionRequestAction(q_2 callbackBlock) {
        super(1);
        this.callback = callbackBlock;
    }

    @Override
    public final Object e0(Object o) {
        MainSdk sdk = (MainSdk) o;
        u_2.f(sdk, "sdk");
        PermissionManager permissionManager = sdk.getLifecyceHandler();
        // With no manager, or on the config-load-failure exit below, callback is never called.
        if (permissionManager == null) {
            SdkLogging.logger.critical("PNPromptController not available");
        } else if (!sdk.isActive() && sdk.getExitReason() == ReasonCode.APP_CONFIG_LOAD_FAILURE) {
            MainSdk.exitWithCurrentReason(sdk);
        }else {
            Integer permissionState = sdk.getPushStore().getStoredPermission();
            // A stored 0 goes straight to GRANTED and -1 to DENIED, with no prompt. Null or any
            // other value goes through the request flow.
            if (permissionState == null || permissionState.intValue() != 0) {
                Integer permissionState1 = sdk.getPushStore().getStoredPermission();
                if (permissionState1 != null && permissionState1.intValue() == -1) {
                    callback.Y(false, PermissionStatus.DENIED, null);
                } else {
                    PermissionResultHandler setSubscribed = new PermissionResultHandler(sdk, callback);
                    // API 33 and later need the runtime POST_NOTIFICATIONS grant. Below that,
                    // permission counts as granted.
                    if (Build.VERSION.SDK_INT >= 33) {
                        Context context = permissionManager.context;
                        if (g_2.a(context, "android.permission.POST_NOTIFICATIONS") == 0) {
                            permissionManager.onPermissionResult(Boolean.TRUE);
                            setSubscribed.a0(Boolean.TRUE, PermissionStatus.GRANTED);
                        } else if (PNPermissionActivity.permissionTypes.get("android.permission.POST_NOTIFICATIONS") != null) {
                            // register for the permission activity's response before launching it
                            ResultCallbackAdapter adapter = new ResultCallbackAdapter(0, setSubscribed);
                            ResponseStore responseStore = permissionManager.responseStore;
                            HashMap handlers = (HashMap) responseStore.handlers;
                            // The list is created on first use and put back each time, so every
                            // request appends another listener rather than replacing one.
                            ArrayList responseListeners = (ArrayList) handlers.get("pn_iev_permissions_response");
                            if (responseListeners == null) {
                                responseListeners = new ArrayList<>();
                            }
                            responseListeners.add(new ResponseListener(adapter));
                            handlers.put("pn_iev_permissions_response", responseListeners);
                            // With a pending token, the listener stays registered but no activity
                            // is launched.
                            if (u_2.a(((SubscriptionStatusProvider) MainSdk.statusProvider).hasPendingToken(), Boolean.TRUE)) {
                                SdkLogging.logger.debug("[PNPermissionActivity] ALREADY GRANTED");
                            } else {
                                Context applicationContext = context.getApplicationContext();
                                Context launchContext = null;
                                // Launches only when PNPermissionActivity has no running
                                // instances. Otherwise nothing is started or tracked, and the
                                // listener added above stays registered.
                                if (PNPermissionActivity.runningActivities.isEmpty()) {
                                    launchContext = applicationContext;
                                }
                                if (launchContext != null) {
                                    launchContext.startActivity(new Intent(launchContext, PNPermissionActivity.class)
                                            .setFlags(805306368)
                                            .putExtra("PERMISSION_TYPE", "android.permission.POST_NOTIFICATIONS"));
                                    // PERMISSION_SHOWN is tracked only when the activity was
                                    // actually started.
                                    TrackedEvent event = TrackedEvent.Companion.create(TrackedEvent.Companion,
                                            permissionManager.context, EventType.PERMISSION_SHOWN, null, null, 12, null);
                                    event.setSource(permissionManager.eventSource);
                                    permissionManager.eventTracker.track(event);
                                } else {
                                    SdkLogging.logger.debug("[PNPermissionActivity] Already running");
                                }
                            }
                        } else {
                            permissionManager.onPermissionResult(Boolean.FALSE);
                            setSubscribed.a0(Boolean.FALSE, PermissionStatus.DENIED);
                        }
                    } else {
                        permissionManager.onPermissionResult(Boolean.TRUE);
                        setSubscribed.a0(Boolean.TRUE, PermissionStatus.GRANTED);
                    }
                }
            } else {
                callback.Y(true, PermissionStatus.GRANTED, null);
            }
        }

        return J_2.a;
    }
}
