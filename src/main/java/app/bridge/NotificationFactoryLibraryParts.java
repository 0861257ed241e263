/*
 * Builds and posts a system notification from an incoming push message. The same class also wraps
 * a styled-attribute array, and it acts as a completion callback that clears a cached scheduled
 * task. The fields context, source and message hold different objects for each use. The
 * constructor pairs a Context with a TypedArray for obtain, the typed getters and recycle2.
 * showNotification casts them to the messaging service, an executor for the image download and the
 * message, and h casts them to a cache, a String key and a ScheduledFuture. Each method works only
 * on an instance whose fields hold the types its casts expect; otherwise the cast throws
 * ClassCastException.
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
import app.util.CompatUtils;

/*
 * Members of app.bridge.NotificationFactory that are copies of library code, moved here and left
 * out of the build (build/excluded-sources.txt): androidx.appcompat's TintTypedArray (obtain, the
 * styled-attribute getters, recycle2), firebase-messaging's DisplayNotification (showNotification)
 * and play-services-cloud-messaging's Rpc completion listener (h), reached through their minified
 * and package-private members.
 */
public final class NotificationFactory implements u4.d_2, n2.a_2 {
    /**
     * Reads the styled attributes once, with an empty default style resource so that only attrs,
     * the theme and styleAttr supply values. Read everything through the getters below, then call
     * recycle2, because a recycled TypedArray must not be used again.
     */
    public static NotificationFactory obtain(Context context, AttributeSet attrs, int[] attrsArray, int styleAttr) {
        int emptyStyleRes = 0;
        return new NotificationFactory(context, context.obtainStyledAttributes(attrs, attrsArray, styleAttr, emptyStyleRes));
    }

    /**
     * Resolves the attribute's resource id through W0.g_2.c first. It falls back to the array's
     * own getColorStateList when the attribute is absent, its resource id is 0, or that lookup
     * returns null.
     */
    public ColorStateList getColorStateList(int index) {
        TypedArray typedArray = (TypedArray) this.source;
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            int emptyResourceId = 0;
            if (resourceId != emptyResourceId) {
                ColorStateList colorStateList = W0.g_2.c((Context) this.context, resourceId);
                if (colorStateList != null) {
                    return colorStateList;
                }
            }
        }
        return typedArray.getColorStateList(index);
    }

    /**
     * Follows the same order as getColorStateList, except that a nonzero resource id goes to
     * K2.l_2.i and that result is returned as is, even when it is null. Only an absent attribute
     * or an id of 0 reaches the array's getDrawable.
     */
    public Drawable getDrawable(int index) {
        TypedArray typedArray = (TypedArray) this.source;
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            int emptyResourceId = 0;
            if (resourceId != emptyResourceId) {
                return K2.l_2.i((Context) this.context, resourceId);
            }
        }
        return typedArray.getDrawable(index);
    }

    /**
     * Returns null when the attribute has no resource id or the context is restricted. Otherwise
     * the family comes from Y0.n_2.b with the requested style and fontRequest.
     */
    public Typeface getTypeface(int index, int style, k.x_2 fontRequest) {
        int resourceId = ((TypedArray) this.source).getResourceId(index, 0);
        int emptyResourceId = 0;
        Typeface resourceFamily = null;
        if (resourceId == emptyResourceId) {
            return resourceFamily;
        }
        // The scratch TypedValue is created on first use and kept in message, so repeated
        // getTypeface calls on one instance reuse it. message must be null or a TypedValue here.
        if (((TypedValue) this.message) == null) {
            this.message = new TypedValue();
        }
        TypedValue typedValue = (TypedValue) this.message;
        ThreadLocal threadLocal = Y0.n_2.a;
        Context context = (Context) this.context;
        if (!context.isRestricted()) {
            resourceFamily = Y0.n_2.b(context, resourceId, typedValue, style, fontRequest, true, false);
        }
        return resourceFamily;
    }

    /**
     * Returns true both when it posts a notification and when the message asks for no UI. It
     * returns false only when the screen is not locked and this process is found in the
     * foreground.
     */
    public boolean showNotification() {
        boolean booleanParam;
        // A message carrying gcm.n.noui ends here: nothing is built or posted, yet the caller
        // still gets true.
        if (((K2.z_2) this.message).u("gcm.n.noui")) {
            return true;
        }
        Context context = (FirebaseMessagingService) this.context;
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService("keyguard");
        // On a locked screen the foreground check is skipped, so the notification is posted even
        // if the app's process is in the foreground.
        boolean inKeyguardRestrictedInputMode = keyguardManager.inKeyguardRestrictedInputMode();
        // Importance 100 means the app runs in the foreground; the notification is not shown then.
        if (!inKeyguardRestrictedInputMode) {
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
            // A null process list, or no entry matching this pid, counts as background and the
            // notification goes ahead.
            if (runningAppProcesses != null) {
                Iterator<ActivityManager.RunningAppProcessInfo> iterator = runningAppProcesses.iterator();
                while (iterator.hasNext()) {
                    ActivityManager.RunningAppProcessInfo next = iterator.next();
                    if (next.pid == pid) {
                        if (next.importance == 100) {
                            return false;
                        }
                        // The scan stops once this process's own entry is found and it is not in
                        // the foreground.
                        break;
                    }
                }
            }
        }
        Context context2 = (FirebaseMessagingService) this.context;
        String imageUrl = ((K2.z_2) this.message).D("gcm.n.image");
        I5.s_2 imageDownload = null;
        // An empty image URL means no download. A malformed URL is logged, and the notification
        // goes on without an image.
        if (!TextUtils.isEmpty(imageUrl)) {
            try {
                imageDownload = new I5.s_2(new URL(imageUrl));
            } catch (MalformedURLException e) {
                Log.w("FirebaseMessaging", "Not downloading image, bad URL: " + imageUrl);
            }
        }
        if (imageDownload != null) {
            u4.j_2 taskSource = new u4.j_2();
            // The download is submitted now, before the builder is filled, so it runs alongside
            // the build. It is only awaited, for at most five seconds, just before posting.
            imageDownload.z = ((ExecutorService) this.source).submit(new I5.p_2(1, imageDownload, taskSource));
            imageDownload.A = taskSource.a;
        }
        K2.z_2 adapterWrapper = (K2.z_2) this.message;
        PackageManager packageManager = context2.getPackageManager();
        String packageName = context2.getPackageName();
        Bundle bundle = null;
        try {
            // Manifest metadata supplies the default channel, icon and color. If the app's own
            // info cannot be read, Bundle.EMPTY stands in, so the later getString and getInt calls
            // return their defaults instead of failing.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 128);
            if (applicationInfo != null) {
                bundle = applicationInfo.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("FirebaseMessaging", "Couldn't get own application info: " + e);
        }
        if (bundle == null) {
            bundle = Bundle.EMPTY;
        }
        String bundleString = adapterWrapper.D("gcm.n.android_channel_id");
        // Picks the channel in this order: the message's channel if the app created it, then the
        // manifest default if it was created, then a fallback channel made on demand. For example,
        // a message naming an uncreated channel "news", with a manifest default "alerts" that
        // exists, ends with "alerts".
        channelLookup:
        {
            try {
                // Apps targeting below API 26 get a null channel id, as do apps whose own package
                // info cannot be read.
                if (context2.getPackageManager().getApplicationInfo(context2.getPackageName(), 0).targetSdkVersion < 26) {
                    bundleString = null;
                    break channelLookup;
                }
            } catch (PackageManager.NameNotFoundException e) {
                bundleString = null;
                break channelLookup;
            }
            NotificationManager notificationManager = context2.getSystemService(NotificationManager.class);
            if (!TextUtils.isEmpty(bundleString)) {
                if (notificationManager.getNotificationChannel(bundleString) != null) {
                    break channelLookup;
                }
                Log.w("FirebaseMessaging", "Notification Channel requested (" + bundleString + ") has not been created by the app. Manifest configuration, or default, value will be used.");
            }
            bundleString = bundle.getString("com.google.firebase.messaging.default_notification_channel_id");
            if (!TextUtils.isEmpty(bundleString)) {
                if (notificationManager.getNotificationChannel(bundleString) != null) {
                    break channelLookup;
                }
                Log.w("FirebaseMessaging", "Notification Channel set in AndroidManifest.xml has not been created by the app. Default value will be used.");
            } else {
                Log.w("FirebaseMessaging", "Missing Default Notification Channel metadata in AndroidManifest. Default value will be used.");
            }
            // The fallback channel is created only when it does not exist yet; later messages
            // reuse it. Its label comes from the fcm_fallback_notification_channel_label string
            // resource, or else "Misc".
            bundleString = "fcm_fallback_notification_channel";
            if (notificationManager.getNotificationChannel("fcm_fallback_notification_channel") == null) {
                String channelName = "Misc";
                int identifier = context2.getResources().getIdentifier("fcm_fallback_notification_channel_label", "string", context2.getPackageName());
                if (identifier == 0) {
                    Log.e("FirebaseMessaging", "String resource \"fcm_fallback_notification_channel_label\" is not found. Using default string channel name.");
                } else {
                    channelName = context2.getString(identifier);
                }
                NotificationChannel notificationChannel = new NotificationChannel("fcm_fallback_notification_channel", channelName, 3);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        String packageName2 = context2.getPackageName();
        Resources resources = context2.getResources();
        PackageManager packageManager2 = context2.getPackageManager();
        // From here on, bundleString holds the chosen channel id, possibly null, and each
        // following step fills notificationBuilder.
        V0.s_2 notificationBuilder = new V0.s_2(context2, bundleString);
        // Title and body are set only when non-empty; an empty or missing value leaves that text
        // unset on the builder.
        String bundleLocalizedBody = adapterWrapper.C(resources, packageName2, "gcm.n.title");
        if (!TextUtils.isEmpty(bundleLocalizedBody)) {
            CharSequence title = V0.s_2.b(bundleLocalizedBody);
            notificationBuilder.e = title;
        }
        String bundleLocalizedBody2 = adapterWrapper.C(resources, packageName2, "gcm.n.body");
        // The body is also installed as the big-text style, so a long body can expand in full.
        if (!TextUtils.isEmpty(bundleLocalizedBody2)) {
            CharSequence bodyText = V0.s_2.b(bundleLocalizedBody2);
            notificationBuilder.f = bodyText;
            V0.q_2 bigTextStyle = new V0.q_2();
            CharSequence bigText = V0.s_2.b(bundleLocalizedBody2);
            bigTextStyle.e = bigText;
            notificationBuilder.f(bigTextStyle);
        }
        int resourceId = 0;
        // The icon name is looked up as a drawable, then as a mipmap, and 0 means not found. The
        // fallbacks then apply in turn: the manifest default icon, the app's own icon, then the
        // system default app icon. The icon is therefore never left at 0.
        String bundleString2 = adapterWrapper.D("gcm.n.icon");
        if (!TextUtils.isEmpty(bundleString2)) {
            resourceId = resources.getIdentifier(bundleString2, "drawable", packageName2);
            if (resourceId == 0) {
                resourceId = resources.getIdentifier(bundleString2, "mipmap", packageName2);
                if (resourceId == 0) {
                    Log.w("FirebaseMessaging", "Icon resource " + bundleString2 + " not found. Notification will use default icon.");
                }
            }
        }
        if (resourceId == 0) {
            resourceId = bundle.getInt("com.google.firebase.messaging.default_notification_icon", 0);
            if (resourceId == 0) {
                try {
                    resourceId = packageManager2.getApplicationInfo(packageName2, 0).icon;
                } catch (PackageManager.NameNotFoundException e) {
                    Log.w("FirebaseMessaging", "Couldn't get own application info: " + e);
                }
            }
            if (resourceId == 0) {
                resourceId = android.R.drawable.sym_def_app_icon;
            }
        }
        notificationBuilder.v.icon = resourceId;
        // gcm.n.sound2 takes precedence over gcm.n.sound when both are present.
        String bundleString3 = adapterWrapper.D("gcm.n.sound2");
        if (TextUtils.isEmpty(bundleString3)) {
            bundleString3 = adapterWrapper.D("gcm.n.sound");
        }
        Uri soundUri;
        if (!TextUtils.isEmpty(bundleString3)) {
            if ("default".equals(bundleString3) || resources.getIdentifier(bundleString3, "raw", packageName2) == 0) {
                soundUri = RingtoneManager.getDefaultUri(2);
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append("android.resource");
                sb.append("://");
                sb.append(packageName2);
                sb.append("/raw/");
                sb.append(bundleString3);
                soundUri = Uri.parse(sb.toString());
            }
        } else {
            soundUri = null;
        }
        if (soundUri != null) {
            notificationBuilder.e(soundUri);
        }
        // The tap target is chosen in order: an explicit click action in this package, then a link
        // (link_android before link) opened as a VIEW intent in this package, then the app's
        // launch intent. If none resolves, intent stays null and no content intent is set.
        String bundleString4 = adapterWrapper.D("gcm.n.click_action");
        Intent intent = !TextUtils.isEmpty(bundleString4) ? new Intent(bundleString4).setPackage(packageName2).setFlags(268435456) : null;
        if (intent == null) {
            String bundleString5 = adapterWrapper.D("gcm.n.link_android");
            if (TextUtils.isEmpty(bundleString5)) {
                bundleString5 = adapterWrapper.D("gcm.n.link");
            }
            Uri uri = !TextUtils.isEmpty(bundleString5) ? Uri.parse(bundleString5) : null;
            if (uri != null) {
                intent = new Intent("android.intent.action.VIEW").setPackage(packageName2).setData(uri);
            } else {
                intent = packageManager2.getLaunchIntentForPackage(packageName2);
                if (intent == null) {
                    Log.w("FirebaseMessaging", "No activity found to launch app");
                }
            }
        }
        // One shared counter hands out request codes, so each PendingIntent gets a distinct code
        // and does not replace one made for an earlier notification.
        AtomicInteger requestCodes = I5.e_2.a;
        PendingIntent pendingIntentActivity = null;
        if (intent != null) {
            intent.addFlags(67108864);
            Bundle bundle2 = (Bundle) adapterWrapper.y;
            Bundle bundle3 = new Bundle(bundle2);
            // The copied extras drop every key under google.c., gcm.n. or gcm.notification. before
            // reaching the opened activity. For example, a custom story_id survives while
            // gcm.n.title is removed.
            for (String key : bundle2.keySet()) {
                if (key.startsWith("google.c.") || key.startsWith("gcm.n.") || key.startsWith("gcm.notification.")) {
                    bundle3.remove(key);
                }
            }
            intent.putExtras(bundle3);
            // Analytics data is attached only when google.c.a.e is set. The same flag decides
            // below whether a dismiss broadcast is wired.
            if (adapterWrapper.u("google.c.a.e")) {
                Bundle analyticsData = adapterWrapper.I();
                intent.putExtra("gcm.n.analytics_data", analyticsData);
            }
            int requestCode = requestCodes.incrementAndGet();
            pendingIntentActivity = PendingIntent.getActivity(context2, requestCode, intent, 1140850688);
        }
        notificationBuilder.g = pendingIntentActivity;
        PendingIntent pendingIntentBroadcast = null;
        // When the notification is dismissed, a RECEIVE broadcast goes to this package with the
        // dismiss intent wrapped inside as wrapped_intent. It takes its own request code from the
        // same counter.
        if (adapterWrapper.u("google.c.a.e")) {
            Bundle analyticsData2 = adapterWrapper.I();
            Intent intent2 = new Intent("com.google.firebase.messaging.NOTIFICATION_DISMISS");
            Intent intentPutExtras = intent2.putExtras(analyticsData2);
            Intent intent3 = new Intent("com.google.android.c2dm.intent.RECEIVE");
            Intent intentSetPackage = intent3.setPackage(context2.getPackageName());
            Intent intent4 = intentSetPackage.putExtra("wrapped_intent", intentPutExtras);
            pendingIntentBroadcast = PendingIntent.getBroadcast(context2, requestCodes.incrementAndGet(), intent4, 1140850688);
        }
        if (pendingIntentBroadcast != null) {
            notificationBuilder.v.deleteIntent = pendingIntentBroadcast;
        }
        Integer num = null;
        // An unparseable gcm.n.color such as "blue-ish" is logged and dropped. The manifest color
        // resource is tried next, and with neither, the builder's color stays unset.
        String bundleString6 = adapterWrapper.D("gcm.n.color");
        if (!TextUtils.isEmpty(bundleString6)) {
            try {
                Integer numValueOf = Integer.valueOf(Color.parseColor(bundleString6));
                num = numValueOf;
            } catch (IllegalArgumentException e) {
                Log.w("FirebaseMessaging", "Color is invalid: " + bundleString6 + ". Notification will use default color.");
                num = null;
            }
        }
        if (num == null) {
            int colorResource = bundle.getInt("com.google.firebase.messaging.default_notification_color", 0);
            if (colorResource != 0) {
                try {
                    num = Integer.valueOf(W0.c_2.a(context2, colorResource));
                } catch (Resources.NotFoundException e) {
                    Log.w("FirebaseMessaging", "Cannot find the color resource referenced in AndroidManifest.");
                }
            }
        }
        if (num != null) {
            int iIntValue = num.intValue();
            notificationBuilder.q = iIntValue;
        }
        // gcm.n.sticky is inverted before it is passed on, so a sticky message passes false.
        boolean booleanParam4 = !adapterWrapper.u("gcm.n.sticky");
        notificationBuilder.c(booleanParam4);
        boolean booleanParam5 = adapterWrapper.u("gcm.n.local_only");
        notificationBuilder.n = booleanParam5;
        String bundleString7 = adapterWrapper.D("gcm.n.ticker");
        if (bundleString7 != null) {
            notificationBuilder.v.tickerText = V0.s_2.b(bundleString7);
        }
        // Out-of-range values are dropped rather than clamped. Priority must be within -2..2, so 3
        // is skipped; visibility must be within -1..1; and the count must not be negative.
        Integer intParam = adapterWrapper.w("gcm.n.notification_priority");
        if (intParam != null && (intParam.intValue() < -2 || intParam.intValue() > 2)) {
            Log.w("FirebaseMessaging", "notificationPriority is invalid " + intParam + ". Skipping setting notificationPriority.");
            intParam = null;
        }
        if (intParam != null) {
            int iIntValue2 = intParam.intValue();
            notificationBuilder.j = iIntValue2;
        }
        Integer intParam2 = adapterWrapper.w("gcm.n.visibility");
        if (intParam2 != null && (intParam2.intValue() < -1 || intParam2.intValue() > 1)) {
            Log.w("NotificationParams", "visibility is invalid: " + intParam2 + ". Skipping setting visibility.");
            intParam2 = null;
        }
        if (intParam2 != null) {
            int iIntValue3 = intParam2.intValue();
            notificationBuilder.r = iIntValue3;
        }
        Integer intParam3 = adapterWrapper.w("gcm.n.notification_count");
        if (intParam3 != null && intParam3.intValue() < 0) {
            Log.w("FirebaseMessaging", "notificationCount is invalid: " + intParam3 + ". Skipping setting notificationCount.");
            intParam3 = null;
        }
        if (intParam3 != null) {
            int iIntValue4 = intParam3.intValue();
            notificationBuilder.i = iIntValue4;
        }
        Long eventTime = adapterWrapper.B();
        if (eventTime != null) {
            booleanParam = true;
            notificationBuilder.k = booleanParam;
            long when = eventTime.longValue();
            notificationBuilder.v.when = when;
        }
        long[] vibrateTimings = adapterWrapper.E();
        if (vibrateTimings != null) {
            notificationBuilder.v.vibrate = vibrateTimings;
        }
        // Light settings are read as color, on time and off time at indexes 0, 1 and 2, so the
        // array must hold at least three entries.
        int[] lightSettings = adapterWrapper.y();
        if (lightSettings != null) {
            int ledColor = lightSettings[0];
            int ledOnMs = lightSettings[1];
            int ledOffMs = lightSettings[2];
            Notification notification = notificationBuilder.v;
            notification.ledARGB = ledColor;
            notification.ledOnMS = ledOnMs;
            notification.ledOffMS = ledOffMs;
            // The lowest flag bit is cleared, then set again only when both durations are nonzero.
            // On 500 with off 0 leaves it clear; on 500 with off 1000 sets it. All other flag bits
            // are kept.
            boolean zCanLed = (ledOnMs == 0 || ledOffMs == 0) ? false : true;
            Notification notification2 = notificationBuilder.v;
            notification2.flags = (zCanLed ? 1 : 0) | (notification2.flags & (-2));
        }
        // Each default_* key adds its own bit: sound 1, vibrate 2, lights 4. Sound plus lights
        // gives 5, and none gives 0.
        int defaults = adapterWrapper.u("gcm.n.default_sound") ? 1 : 0;
        if (adapterWrapper.u("gcm.n.default_vibrate_timings")) {
            defaults |= 2;
        }
        if (adapterWrapper.u("gcm.n.default_light_settings")) {
            defaults |= 4;
        }
        notificationBuilder.d(defaults);
        // Without a tag, each message gets one built from uptime in milliseconds, such as
        // FCM-Notification:123456, so untagged messages do not replace one another. Two messages
        // sharing a tag use id 0 both times, so the later one replaces the earlier.
        String bundleString8 = adapterWrapper.D("gcm.n.tag");
        if (TextUtils.isEmpty(bundleString8)) {
            long jUptimeMillis = SystemClock.uptimeMillis();
            StringBuilder sb2 = new StringBuilder(37);
            sb2.append("FCM-Notification:");
            sb2.append(jUptimeMillis);
            bundleString8 = sb2.toString();
        }
        // The image wait comes last so that the rest of the build overlaps the download. Any
        // failure here still posts the notification, only without the picture.
        if (imageDownload != null) {
            try {
                u4.p_2 imageTask = imageDownload.A;
                X3.y_2.i(imageTask);
                // Waits at most five seconds for the bitmap. A null bitmap still installs the
                // big-picture style, with no picture in it.
                Bitmap bitmap = (Bitmap) M2.a_2.d(imageTask, 5L, TimeUnit.SECONDS);
                notificationBuilder.h = bitmap;
                V0.o_2 bigPictureStyle = new V0.o_2();
                IconCompat iconCompat;
                if (bitmap == null) {
                    iconCompat = null;
                } else {
                    iconCompat = new IconCompat(1);
                    iconCompat.b = bitmap;
                }
                bigPictureStyle.e = iconCompat;
                bigPictureStyle.c(null);
                notificationBuilder.f(bigPictureStyle);
            } catch (ExecutionException e) {
                // The log reports the underlying cause of the failed download, not the
                // ExecutionException wrapper.
                Throwable cause = e.getCause();
                Log.w("FirebaseMessaging", "Failed to download image: " + cause);
            } catch (InterruptedException e) {
                Log.w("FirebaseMessaging", "Interrupted while downloading image, showing notification without it");
                // The download is closed on interrupt and on timeout. After an interrupt the
                // thread's interrupt flag is set again so that code further up still sees it.
                imageDownload.close();
                Thread.currentThread().interrupt();
            } catch (TimeoutException e) {
                Log.w("FirebaseMessaging", "Failed to download image in time, showing notification without it");
                imageDownload.close();
            }
        }
        if (Log.isLoggable("FirebaseMessaging", 3)) {
            Log.d("FirebaseMessaging", "Showing notification");
        }
        NotificationManager notificationManager2 = (NotificationManager) ((FirebaseMessagingService) this.context).getSystemService("notification");
        // Posts under the chosen tag with id 0, then reports true.
        notificationManager2.notify(bundleString8, 0, notificationBuilder.a());
        return true;
    }

    /**
     * Called when the task tracked under key completes. It removes the key from the cache map
     * while holding that map's lock, so other threads using the same lock never see a half-done
     * removal. It then cancels the scheduled future without interrupting it if it is already
     * running.
     */
    @Override
    public void h(u4.i_2 taskHandle) {
        T3.a_2 taskCache = (T3.a_2) this.source;
        String key = (String) this.context;
        Future future = (ScheduledFuture) this.message;

        synchronized (taskCache.a) {
            taskCache.a.remove(key);
        }
        future.cancel(false);
    }

    /**
     * Ends the attribute session opened by obtain; no getter may be called on this instance
     * afterwards.
     */
    public void recycle2() {
        ((TypedArray) this.source).recycle();
    }

    /**
     * Sets only context and source, the pair that obtain and the attribute getters read.
     */
    public NotificationFactory(Context context, TypedArray typedArray) {
        this.context = context;
        this.source = typedArray;
    }
}
