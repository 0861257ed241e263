package com.velsarix.android;

import app.velsarix.runtime.PeriodicTask;
import core.SessionTask;

import models.AppConfig;

import n7.u_2;
import n7.v_2;

import Z6.J_2;

import m7.l_2;

import session.SessionManager;

/**
 * Runs with the fetched AppConfig. It restarts the session manager's periodic task if one exists,
 * or creates one on first use.
 */
public final class ConfigRefreshAction extends v_2 implements l_2 {
    public final MainSdk $sdk;

    public ConfigRefreshAction(MainSdk sdk) {
        super(1);
        $sdk = sdk;
    }

    @Override
    public final Object e0(Object o) {
        AppConfig config = (AppConfig) o;
        u_2.f(config, "config");
        SessionManager sessionManager = $sdk.getSessionManager();
        // read, but the value is not used
        config.isSubscriberSessionTrackingOnly();

        PeriodicTask task = sessionManager.periodicTask;
        // An existing task is restarted, not replaced. A new task is stored under the manager's
        // lock without a restart() call.
        if (task != null) {
            task.restart();
        } else {
            synchronized (sessionManager) {
                SessionTask sessionTask = new SessionTask(sessionManager);
                sessionManager.periodicTask = new PeriodicTask(sessionTask, 60L, 25);
            }
        }

        return J_2.a;
    }
}
