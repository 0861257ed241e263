/*
 * Turns a notification action's intent into a PendingIntent whose kind matches the target class.
 * The fields are untyped: before createPendingIntent runs, context must hold a Context and source
 * an ActionWrapper, since both are cast without checks. message isn't read by the code here. The
 * PendingIntent flags come from the ActionWrapper's own flags after passing through
 * MutableFlags.withMutableFlag.
 */
package app.bridge;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;

import androidx.core.graphics.drawable.IconCompat;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import app.notifications.ActionWrapper;
import app.util.MutableFlags;
import kotlin.jvm.internal.Intrinsics;

/**
 * Builds the PendingIntent of a notification action that has an intent of its own: context is a
 * Context, source the ActionWrapper, message the result. (Its library parts are in
 * NotificationFactoryLibraryParts.java, out of the build.)
 */
public final class NotificationFactory {
    public Object message;
    public Object context;
    public Object source;

    /**
     * cls picks the factory method, tested as Service, then Activity, then BroadcastReceiver; any
     * other class throws IllegalArgumentException. requestId and intent are passed through
     * unchanged, so pending intents that share both are matched by the system.
     */
    public PendingIntent createPendingIntent(Class cls, int requestId, Intent intent) {
        // The flags are recomputed on each call from the wrapper, so changing source between calls
        // changes the result.
        int withMutableFlag = MutableFlags.withMutableFlag(((ActionWrapper) this.source).flags);
        PendingIntent service;
        if (Service.class.isAssignableFrom(cls)) {
            service = PendingIntent.getService((Context) this.context, requestId, intent, withMutableFlag);
            Intrinsics.checkNotNullExpressionValue(service, "getService(context, requestId, intent, flags)");
        } else if (Activity.class.isAssignableFrom(cls)) {
            service = PendingIntent.getActivity((Context) this.context, requestId, intent, withMutableFlag);
            Intrinsics.checkNotNullExpressionValue(service, "getActivity(context, requestId, intent, flags)");
        } else {
            if (!BroadcastReceiver.class.isAssignableFrom(cls)) {
                throw new IllegalArgumentException("All Intents used in notification actions should be explicitly defined with a Service, Activity, or BroadcastReceiver class");
            }
            service = PendingIntent.getBroadcast((Context) this.context, requestId, intent, withMutableFlag);
            Intrinsics.checkNotNullExpressionValue(service, "getBroadcast(context, requestId, intent, flags)");
        }
        return service;
    }

    /**
     * Takes no arguments; context and source have to be assigned afterwards, before any call.
     */
    public NotificationFactory() {
    }

}
