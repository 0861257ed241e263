/*
 * Success callback for a config fetch: given the fetched PNApplicationConfig, it restarts the
 * session manager's existing periodic timer, or, if there is none, creates one around the
 * manager's heartbeat.
 */
package com.velsarix.android;

import app.velsarix.runtime.PeriodicTask;
import app.velsarix.runtime.SdkCallbackAdapter;

import models.PNApplicationConfig;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import session.SessionManager;

public final class ConfigRefreshAction extends Lambda implements Function1 {
    public final MainSdk $sdk;

    public ConfigRefreshAction(MainSdk sdk) {
        super(1);
        $sdk = sdk;
    }

    @Override
    public final Object invoke(Object o) {
        PNApplicationConfig config = (PNApplicationConfig) o;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(config, "config");
        SessionManager sessionManager = $sdk.getSessionManager();
        // read, but the value is not used
        config.isSubscriberSessionTrackingOnly();

        PeriodicTask task = sessionManager.sessionTimer;
        if (task != null) {
            task.restart();
        } else {
            synchronized (sessionManager) {
                SdkCallbackAdapter sessionTask = new SdkCallbackAdapter(sessionManager.heartbeat);
                // The new timer is stored back on the manager, so the next call restarts it rather
                // than creating another.
                sessionManager.sessionTimer = new PeriodicTask(sessionTask, 60L, 25);
            }
        }

        return kotlin.Unit.INSTANCE;
    }
}
