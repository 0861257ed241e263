/*
 * Tracks which Android activity is in front, turns activity start and stop callbacks into
 * foreground, background and listener notifications, and sends configuration changes into
 * coroutine tasks on the main thread. setCurrentActivity is the one place the current activity
 * changes, and it moves the configuration listener from the old ComponentActivity to the new one,
 * so accept follows whichever activity is current. onActivityResumed also drives screenCounter:
 * resuming the same activity class enough times in quick succession runs the counter's action. The
 * static listeners map is read on every start and stop to notify each registered ActivityCallback.
 */
package com.velsarix.android;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;

import app.messaging.model.DeviceOrientation;

import app.velsarix.runtime.ActivityCallback;
import app.velsarix.runtime.BackoffState;
import app.velsarix.runtime.FlushEventsTaskKt;
import app.velsarix.runtime.RefreshSettingsTaskKt;
import app.velsarix.runtime.SaveSettingsTaskKt;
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


import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import models.PNApplicationConfig;

import androidx.activity.ComponentActivity;

import util.DateUtils;

import androidx.core.util.Consumer;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks, ComponentCallbacks, Consumer<Configuration> {
    /**
     * Keyed callbacks told about every started activity (onActivityReady) and every stopped one
     * (onActivityChanged); the concurrent map lets entries change while a notification loop
     * iterates over it.
     */
    public static final ConcurrentHashMap<Object, ActivityCallback> listeners = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<Object, app.velsarix.runtime.OrientationChangeListener> pendingListeners = new ConcurrentHashMap<>();
    public static ActivityTracker instance = null;

    /**
     * Volatile so other threads see the latest value; null until an activity starts, and cleared
     * again when the current one stops.
     */
    public volatile Activity currentActivity;
    public final CoroutineScope scope;
    public DeviceOrientation orientation;
    /**
     * No replay and no buffer: with no subscribers an emitted value is dropped, otherwise emit
     * suspends until each subscriber takes it. configState exposes it read-only.
     */
    public final MutableSharedFlow<DeviceOrientation> configEvents;
    public final SharedFlow<DeviceOrientation> configState;
    public final BackoffState screenCounter;
    public final MainSdk sdk;

    public ActivityTracker(MainSdk sdk) {
        this.sdk = sdk;
        this.configEvents = SharedFlowKt.MutableSharedFlow(0, 0, kotlinx.coroutines.channels.BufferOverflow.SUSPEND);
        this.configState = FlowKt.asSharedFlow(this.configEvents);
        this.scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getMain());

        // The event flush task is launched as soon as the tracker exists, not in response to any
        // activity callback.
        BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> FlushEventsTaskKt.flushEventsTask(this, continuation));
        this.orientation = DeviceOrientation.PORTRAIT; // Default
        // The counter is built around copyAnonymousId; onActivityResumed runs screenCounter.action
        // once the repeat count is reached.
        this.screenCounter = new BackoffState(this::copyAnonymousId);
    }

    /**
     * Receives changes from the ComponentActivity that setCurrentActivity registered on. A null
     * configuration is only logged; otherwise the orientation goes to the refresh task, whereas
     * onConfigurationChanged runs the save task.
     */
    @Override
    public void accept(Configuration newConfig) {
        SdkLogging.logger.verbose("[g] config change listener received event");

        if (newConfig != null) {
            DeviceOrientation newOrientation = DeviceOrientation.Companion.fromConfiguration(newConfig);
            BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> RefreshSettingsTaskKt.refreshSettingsTask(this, newOrientation, continuation));
        }
    }

    /**
     * With no current activity, describeActivity turns the line into null@null.
     */
    public void logCurrentActivity() {
        Activity activityToLog = currentActivity;
        if (activityToLog == null) {
            MainSdk sdk = MainSdk.Companion.getCurrentSdk();
            if (sdk != null) {
                // queried, but the log still reports no activity
                sdk.getSdkLegacyLogger();
            }
        }

        String describeActivityLog = describeActivity(activityToLog);
        SdkLogging.logger.verbose("[g] Current Activity is: " + describeActivityLog);
    }

    /**
     * Passing null only unregisters from the old activity. Setting the same activity again removes
     * and then re-adds the listener, so it is never registered twice.
     */
    public void setCurrentActivity(Activity activity) {
        Activity oldActivity = this.currentActivity;
        ComponentActivity lifecycleOwner = (oldActivity instanceof ComponentActivity) ? (ComponentActivity)oldActivity : null;
        if (lifecycleOwner != null) {
            // Unregistering first stops a replaced activity from still delivering configuration
            // changes to accept.
            lifecycleOwner.removeOnConfigurationChangedListener(this);
        }

        this.currentActivity = activity;

        Activity newActivity = this.currentActivity;
        ComponentActivity lifecycleOwner2 = (newActivity instanceof ComponentActivity) ? (ComponentActivity)newActivity : null;
        if (lifecycleOwner2 != null) {
            lifecycleOwner2.addOnConfigurationChangedListener(this);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");
        String describeActivity = describeActivity(activity);
        // Each lifecycle log line names the callback taken from the thread's stack trace, followed
        // by describeActivity's text.
        SdkLogging.logger.verbose("[g] ::" + Thread.currentThread().getStackTrace()[2].getMethodName() + ' ' + describeActivity);
        logCurrentActivity();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");
        String describeActivity = describeActivity(activity);
        SdkLogging.logger.verbose("[g] ::" + Thread.currentThread().getStackTrace()[2].getMethodName() + ' ' + describeActivity);
        logCurrentActivity();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");
        String describeActivity = describeActivity(activity);
        SdkLogging.logger.verbose("[g] ::" + Thread.currentThread().getStackTrace()[2].getMethodName() + ' ' + describeActivity);
        logCurrentActivity();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");

        String describeActivity = describeActivity(activity);
        SdkLogging.logger.verbose("[g] ::" + Thread.currentThread().getStackTrace()[2].getMethodName() + ' ' + describeActivity);

        // Screens are compared by simple class name, so activity classes with the same simple name
        // in different packages count as one screen.
        String canonicalName = activity.getClass().getSimpleName();

        // Example with maxAttempts 3: the first resume of a new screen sets attempts to 1, and two
        // more resumes within interval milliseconds raise it to 3, so the action runs and attempts
        // drops back to 0.
        if (!canonicalName.equals(screenCounter.lastScreen)) {
            SdkLogging.logger.debug("[f] Screen change - reset counter");
            screenCounter.lastScreen = canonicalName;
            screenCounter.attempts = 1;
            screenCounter.lastError = new Date();
        } else {
            // count only visits that fall within the configured interval
            if (Math.abs(DateUtils.elapsedBetween(screenCounter.lastError, TimeUnit.MILLISECONDS, new Date()))
                    < screenCounter.interval) {
                SdkLogging.logger.debug("[f] Incrementing Anonymous ID clipboard counter");
                screenCounter.attempts += 1;
            } else {
                // The gap is taken as an absolute value, so a clock set back counts like a forward
                // gap. A gap of at least interval restarts the window at 0, which means this visit
                // itself is not counted.
                screenCounter.lastError = new Date();
                screenCounter.attempts = 0;
            }
        }

        // The action fires on equality; attempts is reset first, so the next copy needs a full new
        // series of resumes.
        if (screenCounter.attempts == screenCounter.maxAttempts) {
            screenCounter.attempts = 0;
            screenCounter.action.run();
            SdkLogging.logger.debug("[f] Anonymous ID clipboard counter fulfilled - copied to clipboard");
        }

        setCurrentActivity(activity);
        logCurrentActivity();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(outState, "bundle");
        String describeActivity = describeActivity(activity);
        SdkLogging.logger.verbose("[g] ::" + Thread.currentThread().getStackTrace()[2].getMethodName() + ' ' + describeActivity);
        logCurrentActivity();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");
        String describeActivity = describeActivity(activity);
        SdkLogging.logger.verbose("[g] ::" + Thread.currentThread().getStackTrace()[2].getMethodName() + ' ' + describeActivity);
        // The activity becomes current before the SDK hears about the foreground and before
        // listeners get onActivityReady, so both see it as current.
        setCurrentActivity(activity);
        logCurrentActivity();
        sdk.onApplicationForeground();
        Iterator<Map.Entry<Object, ActivityCallback>> callbackIt = listeners.entrySet().iterator();
        while (callbackIt.hasNext()) {
            Map.Entry<Object, ActivityCallback> callback = callbackIt.next();
            ActivityCallback callback2 = callback.getValue();
            callback2.onActivityReady(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");
        String describeActivity = describeActivity(activity);
        SdkLogging.logger.verbose("[g] ::" + Thread.currentThread().getStackTrace()[2].getMethodName() + ' ' + describeActivity);
        // If the stopped activity is still current, it is cleared before listeners are told, so
        // during onActivityChanged no current activity is set. Listeners receive the stopped activity.
        if (this.currentActivity == activity) {
            setCurrentActivity(null);
            sdk.onApplicationBackground();
        }
        Iterator<Map.Entry<Object, ActivityCallback>> callbackIt = listeners.entrySet().iterator();
        while (callbackIt.hasNext()) {
            Map.Entry<Object, ActivityCallback> callback = callbackIt.next();
            ActivityCallback callback2 = callback.getValue();
            callback2.onActivityChanged(activity);
        }
        logCurrentActivity();
    }

    /**
     * Legacy ComponentCallbacks path: the orientation goes to the save task, while accept hands
     * its orientation to the refresh task.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(newConfig, "config");
        SdkLogging.logger.verbose("[g] onConfigurationChanged legacy:: " + DeviceOrientation.Companion.fromConfiguration(newConfig));
        DeviceOrientation newOrientation = DeviceOrientation.Companion.fromConfiguration(newConfig);
        BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> SaveSettingsTaskKt.saveSettingsTask(this, newOrientation, continuation));
    }

    @Override
    public void onLowMemory() {
    }

    /**
     * Example: an activity of class MainActivity in task 12 gives MainActivity@12, and null gives
     * null@null.
     */
    public static String describeActivity(Activity activity) {
        String simpleName = activity != null ? activity.getClass().getSimpleName() : null;
        return simpleName + '@' + (activity != null ? activity.getTaskId() : null);
    }


    /**
     * The debug gesture: copies the anonymous id to the clipboard, unless the app config turns the
     * copy off.
     */
    public void copyAnonymousId() {
        PNApplicationConfig config = sdk.getPushStore().getAppConfig();
        // A missing app config does not block the copy; only a config with the disable flag set
        // returns early.
        if (config != null && config.isDebugIdCopyDisabled()) {
            SdkLogging.logger.warn("PushSDK ID copy to clipboard has been disabled");
            return;
        }
        String anonymousId = sdk.getPushStore().getAnonymousId();
        // The clipboard service comes from the SDK's application context, so no current activity
        // is needed.
        ClipboardManager clipboard = (ClipboardManager) sdk.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("PushSDK ID", anonymousId));
    }
}
