package com.velsarix.android;

import B7.x_2;
import B7.q_2;
import B7.c_2;
import B7.e_2;

import app.messaging.model.DeviceOrientation;

import app.velsarix.runtime.ActivityCallback;
import app.velsarix.runtime.BackoffState;
import app.velsarix.runtime.FlushEventsTask;
import app.velsarix.runtime.RefreshSettingsTask;
import app.velsarix.runtime.SaveSettingsTask;
import app.velsarix.runtime.SdkLogging;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import n7.u_2;

import y7.K_2;
import y7.L_2;
import y7.Z_2;
import y7.g_2;

import ui.state.SwitchRunnable;

import androidx.activity.ComponentActivity;

import util.DateUtils;

import h1.a_2;

/**
 * Tracks the started activity and the orientation. It forwards start and stop to the SDK and to
 * registered listeners, and counts repeat resumes of the same screen.
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks, ComponentCallbacks, a_2 {
    /**
     * Static, so every tracker shares these registrations. Only listeners is read here, in
     * onActivityStarted and onActivityStopped.
     */
    public static final ConcurrentHashMap<Object, ActivityCallback> listeners = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<Object, ActivityCallback> pendingListeners = new ConcurrentHashMap<>();
    public static ActivityTracker instance = null;

    public volatile Activity currentActivity;
    public final K_2 scope;
    public DeviceOrientation orientation;
    public final q_2 configEvents;
    public final c_2 configState;
    public final BackoffState screenCounter;
    public final MainSdk sdk;

    public ActivityTracker(MainSdk sdk) {
        this.sdk = sdk;
        this.configEvents = x_2.b(0, 0, null, 7, null);
        this.configState = e_2.i(this.configEvents);
        this.scope = L_2.a(Z_2.c());

        // The task receives this before orientation and screenCounter are assigned, so it must not
        // rely on them being set when it begins.
        g_2.d(scope, null, null, new FlushEventsTask(this, null), 3, null);
        this.orientation = DeviceOrientation.PORTRAIT; // Default
        this.screenCounter = new BackoffState(new SwitchRunnable(this, 12));
    }

    /**
     * Handles configuration events passed as Object. A null event is logged and otherwise ignored.
     */
    @Override
    public void a(Object event) {
        Configuration newConfig = (Configuration) event;
        SdkLogging.logger.verbose("[g] config change listener received event");

        if (newConfig != null) {
            DeviceOrientation newOrientation = DeviceOrientation.Companion.fromConfiguration(newConfig);
            RefreshSettingsTask newTask = new RefreshSettingsTask(this, newOrientation, null);
            g_2.d(scope, null, null, newTask, 3, null);
        }
    }

    /**
     * When no activity is set, describeActivity(null) makes the log read "null@null".
     */
    public void logCurrentActivity() {
        Activity activityToLog = currentActivity;
        if (activityToLog == null) {
            MainSdk sdk = MainSdk.companion.getCurrentSdk();
            if (sdk != null) {
                // queried, but the log still reports no activity
                sdk.getLegacyCallback();
            }
        }

        String describeActivityLog = describeActivity(activityToLog);
        SdkLogging.logger.verbose("[g] Current Activity is: " + describeActivityLog);
    }

    /**
     * The old activity gets v(this) before the field changes, and the new one gets n(this) after.
     * Only ComponentActivity instances take part, and a null argument only does the first half.
     */
    public void setCurrentActivity(Activity activity) {
        Activity oldActivity = this.currentActivity;
        ComponentActivity lifecycleOwner = (oldActivity instanceof ComponentActivity) ? (ComponentActivity)oldActivity : null;
        if (lifecycleOwner != null) {
            lifecycleOwner.v(this);
        }

        this.currentActivity = activity;

        Activity newActivity = this.currentActivity;
        ComponentActivity lifecycleOwner2 = (newActivity instanceof ComponentActivity) ? (ComponentActivity)newActivity : null;
        if (lifecycleOwner2 != null) {
            lifecycleOwner2.n(this);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        u_2.f(activity, "activity");
        String describeActivity = describeActivity(activity);
        SdkLogging.logger.verbose("[g] ::" + Thread.currentThread().getStackTrace()[2].getMethodName() + ' ' + describeActivity);
        logCurrentActivity();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        u_2.f(activity, "activity");
        String describeActivity = describeActivity(activity);
        SdkLogging.logger.verbose("[g] ::" + Thread.currentThread().getStackTrace()[2].getMethodName() + ' ' + describeActivity);
        logCurrentActivity();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        u_2.f(activity, "activity");
        String describeActivity = describeActivity(activity);
        SdkLogging.logger.verbose("[g] ::" + Thread.currentThread().getStackTrace()[2].getMethodName() + ' ' + describeActivity);
        logCurrentActivity();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        u_2.f(activity, "activity");

        String describeActivity = describeActivity(activity);
        SdkLogging.logger.verbose("[g] ::" + Thread.currentThread().getStackTrace()[2].getMethodName() + ' ' + describeActivity);

        // Screens are compared by simple class name, so same-named activities in different
        // packages count as one screen.
        String canonicalName = activity.getClass().getSimpleName();

        // A run's timestamp is set only when the run starts, not on each increment, so the
        // interval is measured from the first visit. A new screen starts at 1, but a timed-out
        // repeat restarts at 0. With maxAttempts 3, three quick resumes of a newly seen screen
        // fire the action.
        if (!canonicalName.equals(screenCounter.lastScreen)) {
            SdkLogging.logger.debug("[f] Screen change - reset counter");
            screenCounter.lastScreen = canonicalName;
            screenCounter.attempts = 1;
            screenCounter.lastError = new Date();
        } else {
            // count only visits that fall within the configured interval
            if (Math.abs(DateUtils.timeBetween(screenCounter.lastError, TimeUnit.MILLISECONDS, new Date()))
                    < x7.a_2.n(screenCounter.interval)) {
                SdkLogging.logger.debug("[f] Incrementing Anonymous ID clipboard counter");
                screenCounter.attempts += 1;
            } else {
                screenCounter.lastError = new Date();
                screenCounter.attempts = 0;
            }
        }

        // Checked after every resume and reset to 0 when hit, so the action runs once for each
        // maxAttempts visits counted in a run.
        if (screenCounter.attempts == screenCounter.maxAttempts) {
            screenCounter.attempts = 0;
            screenCounter.action.run();
            SdkLogging.logger.debug("[f] Anonymous ID clipboard counter fulfilled - copied to clipboard");
        }

        // The counter is updated before the activity is stored, so the action runs while
        // currentActivity still holds the previous value.
        setCurrentActivity(activity);
        logCurrentActivity();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        u_2.f(activity, "activity");
        u_2.f(outState, "bundle");
        String describeActivity = describeActivity(activity);
        SdkLogging.logger.verbose("[g] ::" + Thread.currentThread().getStackTrace()[2].getMethodName() + ' ' + describeActivity);
        logCurrentActivity();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        u_2.f(activity, "activity");
        String describeActivity = describeActivity(activity);
        SdkLogging.logger.verbose("[g] ::" + Thread.currentThread().getStackTrace()[2].getMethodName() + ' ' + describeActivity);
        setCurrentActivity(activity);
        logCurrentActivity();
        sdk.onResume();
        // ConcurrentHashMap iteration is weakly consistent, so a callback that adds or removes
        // listeners does not throw ConcurrentModificationException.
        Iterator<Map.Entry<Object, ActivityCallback>> callbackIt = listeners.entrySet().iterator();
        while (callbackIt.hasNext()) {
            Map.Entry<Object, ActivityCallback> callback = callbackIt.next();
            ActivityCallback callback2 = callback.getValue();
            callback2.onActivityReady(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        u_2.f(activity, "activity");
        String describeActivity = describeActivity(activity);
        SdkLogging.logger.verbose("[g] ::" + Thread.currentThread().getStackTrace()[2].getMethodName() + ' ' + describeActivity);
        // Cleared before listeners are told, so during onActivityChanged no current activity is
        // set. Listeners receive the stopped activity.
        setCurrentActivity(null);
        sdk.onApplicationBackground();
        Iterator<Map.Entry<Object, ActivityCallback>> callbackIt = listeners.entrySet().iterator();
        while (callbackIt.hasNext()) {
            Map.Entry<Object, ActivityCallback> callback = callbackIt.next();
            ActivityCallback callback2 = callback.getValue();
            callback2.onActivityChanged(activity);
        }
        logCurrentActivity();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        u_2.f(newConfig, "config");
        SdkLogging.logger.verbose("[g] onConfigurationChanged legacy:: " + DeviceOrientation.Companion.fromConfiguration(newConfig));
        DeviceOrientation newOrientation = DeviceOrientation.Companion.fromConfiguration(newConfig);
        SaveSettingsTask newTask = new SaveSettingsTask(this, newOrientation, null);
        g_2.d(scope, null, null, newTask, 3, null);
    }

    @Override
    public void onLowMemory() {
    }

    /**
     * Gives "SimpleName@taskId", for example "MainActivity@12". A null activity gives "null@null".
     */
    public static String describeActivity(Activity activity) {
        String simpleName = activity != null ? activity.getClass().getSimpleName() : null;
        return simpleName + '@' + (activity != null ? activity.getTaskId() : null);
    }

}
