/*
 * Builds the PendingIntents a notification needs: the tap intent, one per action button, and the
 * content intent behind them. createTapIntent and createActionIntent fall back to
 * buildPendingIntent, which uses createPendingIntent for explicit intents and picks the
 * PendingIntent kind from the target class. Intents that open a screen are put in a
 * TaskStackBuilder with the app's launch intent beneath them as the back stack. Request codes come
 * either from the clock masked to 28 bits or from the notification's posted id.
 */
package app.bridge;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.TaskStackBuilder;

import app.actions.ActionResolver;
import app.notifications.ActionWrapper;
import app.notifications.IntentHelper;
import app.notifications.NotificationOptions;
import app.types.ActionState;
import app.util.MutableFlags;
import com.fentetec.mobile.sdk.MessageActivity;
import com.fentetec.mobile.sdk.NotificationBundle;

import kotlin.text.StringsKt;
import org.json.JSONObject;

public final class PendingIntentFactory {

    public final int baseFlags;
    public final NotificationOptions config;
    public final Context context;
    public final IntentHelper helper;

    public PendingIntentFactory(Context context, NotificationOptions config) {
        this.context = context;
        this.config = config;
        // The helper is read from ApiClient.get() once, here; a later change to that object's
        // intentHelper is not seen by this factory.
        this.helper = ApiClient.get().intentHelper;
        // Passed through withMutableFlag once, here, for all tap and broadcast intents.
        this.baseFlags = MutableFlags.withMutableFlag(PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Turns an explicit intent into a PendingIntent of the kind its component class needs, after
     * merging bundle into its extras. An intent without a component gives null; a class that
     * cannot be loaded falls back to the launch intent with a logged warning.
     */
    public final PendingIntent createPendingIntent(Intent intent, Bundle bundle) {
        intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
        // Callers can set the flags and request code through extras on the intent; without them
        // FLAG_UPDATE_CURRENT is used, and withMutableFlag is applied in both cases.
        int requestedFlags = intent.getIntExtra("com.fentetec.mobile.sdk.EXTRA_KEY_FLAGS", PendingIntent.FLAG_UPDATE_CURRENT);
        int flags = MutableFlags.withMutableFlag(requestedFlags);
        // The default keeps the low 28 bits of the millisecond clock, so it is never negative,
        // e.g. 0x18F0ABCDEF0 becomes 0x0ABCDEF0; two calls in the same millisecond get the same
        // code.
        int defaultRequestCode = (int) (System.currentTimeMillis() & 0xfffffffL);
        int requestCode = intent.getIntExtra("com.fentetec.mobile.sdk.EXTRA_KEY_REQUEST_CODE", defaultRequestCode);
        // The bundle is merged after the flags and request code were read, so keys in it cannot
        // change them, but they do overwrite same-named extras on the intent.
        intent.putExtras(bundle);
        ComponentName component = intent.getComponent();
        if (component != null) {
            Class targetClass;
            try {
                String className = component.getClassName();
                targetClass = Class.forName(className);
            } catch (ClassNotFoundException e) {
                String className = component.getClassName();
                StringBuilder message = new StringBuilder("Failed to find class \"");
                message.append(className);
                message.append("\" while building Notification PendingIntent, reverting to ");
                message.append("Application's Launcher Activity: ");
                // The fallback uses the same request code and flags; with no launch intent the
                // result is null, and the warning is logged either way.
                Intent launchIntent = this.helper.launchIntent(this.context, bundle);
                message.append(launchIntent);
                PendingIntent fallback = launchIntent != null ? PendingIntent.getActivity(this.context, requestCode, launchIntent, flags) : null;
                ApiClient.get().logger.warn("FentetecMobile", message.toString());
                return fallback;
            }

            PendingIntent pendingIntent;
            if (targetClass != null) {
                // MessageActivity is tested before Activity because its subclasses are Activities
                // too; they get the launch intent beneath them in a task stack instead of a bare
                // activity intent.
                if (MessageActivity.class.isAssignableFrom(targetClass)) {
                    Intent launchIntent = this.helper.launchIntent(this.context, bundle);
                    TaskStackBuilder builder = TaskStackBuilder.create(this.context);
                    if (launchIntent != null) {
                        builder.addNextIntent(launchIntent);
                    }

                    builder.addNextIntent(intent);
                    pendingIntent = builder.getPendingIntent(requestCode, MutableFlags.withMutableFlag(flags));
                } else if (Activity.class.isAssignableFrom(targetClass)) {
                    pendingIntent = PendingIntent.getActivity(this.context, requestCode, intent, flags);
                } else if (Service.class.isAssignableFrom(targetClass)) {
                    pendingIntent = PendingIntent.getService(this.context, requestCode, intent, flags);
                } else {
                    // A class that is not an Activity, Service or BroadcastReceiver throws
                    // IllegalArgumentException rather than returning null.
                    if (!BroadcastReceiver.class.isAssignableFrom(targetClass)) {
                        StringBuilder message = new StringBuilder("All Intents used in notifications should be explicitly defined with an Activity, ");
                        message.append("Service or BroadcastReceiver class");
                        throw new IllegalArgumentException(message.toString());
                    }
                    pendingIntent = PendingIntent.getBroadcast(this.context, requestCode, intent, flags);
                }

                return pendingIntent;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Order of choice: the deep link when hasDeepLink() is true and deepLink() is non-null, then
     * the configured content intent, then the message screen for a usable id, then the launch
     * intent. Null results when none of these apply.
     */
    public final PendingIntent buildPendingIntent(NotificationBundle notification) {
        String messageId = notification.messageId();
        Intent contentIntent = this.config.getContentIntent();
        Bundle extras = notification.bundle();
        PendingIntent result;
        if (notification.hasDeepLink() && notification.deepLink() != null) {
            String deepLink = notification.deepLink();
            Intent viewIntent = new Intent();
            viewIntent.putExtras(extras);
            viewIntent.setAction("android.intent.action.VIEW");
            viewIntent.setData(Uri.parse(deepLink));
            viewIntent.addFlags(Intent.FLAG_FROM_BACKGROUND);
            // A clock-based request code keeps deep-link intents built at different times from
            // matching and replacing one another.
            int requestCode = (int) (System.currentTimeMillis() & 0xfffffffL);
            Intent launchIntent = this.helper.launchIntent(this.context, extras);
            TaskStackBuilder builder = TaskStackBuilder.create(this.context);
            if (launchIntent != null) {
                builder.addNextIntent(launchIntent);
            }

            builder.addNextIntent(viewIntent);
            result = builder.getPendingIntent(requestCode, MutableFlags.withMutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
        } else {
            NotificationOptions options = this.config;
            options.getImageOptions();
            PendingIntent pendingIntent;
            if (contentIntent != null) {
                // Unlike the next branch, any non-empty id is added here, including the text
                // "null"; the content intent is used even when the id is empty.
                if (!TextUtils.isEmpty(messageId)) {
                    extras.putString("com.fentetec.mobile.sdk.MESSAGE_ID", messageId);
                }

                pendingIntent = this.createPendingIntent(contentIntent, extras);
            } else if (messageId != null && messageId.length() > 0 && !"null".equals(messageId)) {
                extras.putString("com.fentetec.mobile.sdk.MESSAGE_ID", messageId);
                Intent messageIntent = MessageActivity.C.intentForMessage(this.context, extras, messageId);
                messageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                int requestCode = (int) (System.currentTimeMillis() & 0xfffffffL);
                Intent launchIntent = this.helper.launchIntent(this.context, extras);
                TaskStackBuilder builder = TaskStackBuilder.create(this.context);
                if (launchIntent != null) {
                    builder.addNextIntent(launchIntent);
                }

                builder.addNextIntent(messageIntent);
                return builder.getPendingIntent(requestCode, MutableFlags.withMutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
            } else {
                IntentHelper helper = this.helper;
                // The launch intent already has the extras; createPendingIntent merges them again,
                // and a null launch intent gives a null result.
                Intent launchIntent = helper.launchIntent(this.context, extras);
                if (launchIntent != null) {
                    pendingIntent = this.createPendingIntent(launchIntent, extras);
                } else {
                    pendingIntent = null;
                }
            }

            result = pendingIntent;
        }

        return result;
    }

    /**
     * Builds the PendingIntent for one action button of a notification, using a URL from the
     * payload, the action's own intent, or the plain tap intent.
     */
    public final PendingIntent createActionIntent(NotificationBundle notification, ActionWrapper action) {
        JSONObject payload = notification.payload();
        String url = "";
        String value;
        // The URL is read as payload[action.category][action.name], e.g. category "c1" and name
        // "open" read the "open" string inside the "c1" object; a missing payload, category object
        // or key leaves url empty.
        if (payload != null) {
            JSONObject categoryJson = payload.optJSONObject(action.category);
            if (categoryJson != null) {
                value = categoryJson.optString(action.name.toString(), "");
            } else {
                value = null;
            }
        } else {
            value = null;
        }

        if (value != null) {
            url = value;
        }

        PendingIntent result;
        // Foreground actions open the URL unless the url is blank. Otherwise the action's own
        // intent is used, and failing that the plain tap intent.
        if (ActionResolver.getState(action) == ActionState.ACTION_STATE_FOREGROUND && !StringsKt.isBlank(url)) {
            Bundle extras = notification.bundle();
            Intent viewIntent = new Intent();
            viewIntent.putExtras(extras);
            viewIntent.setAction("android.intent.action.VIEW");
            viewIntent.setData(Uri.parse(url));
            viewIntent.addFlags(Intent.FLAG_FROM_BACKGROUND);
            int requestCode = (int) (System.currentTimeMillis() & 0xfffffffL);
            Context context = this.context;
            Intent launchIntent = this.helper.launchIntent(context, extras);
            TaskStackBuilder builder = TaskStackBuilder.create(this.context);
            if (launchIntent != null) {
                builder.addNextIntent(launchIntent);
            }

            builder.addNextIntent(viewIntent);
            result = builder.getPendingIntent(requestCode, MutableFlags.withMutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
        } else if (action.intent != null) {
            Context context = this.context;
            // The factory is given the action and context, and its createPendingIntent builds the
            // result from the action's target class with the notification's posted id.
            NotificationFactory factory = new NotificationFactory();
            factory.source = action;
            factory.context = context;
            Intent actionIntent = action.intent;
            PendingIntent pendingIntent = null;
            if (actionIntent != null) {
                // This adds the notification extras to action.intent itself, so the action object
                // keeps them after this call.
                actionIntent.putExtras(notification.bundle());
                ComponentName component = actionIntent.getComponent();
                if (component != null) {
                    String className = component.getClassName();
                    if (className != null) {
                        try {
                            Class targetClass = Class.forName(className);
                            pendingIntent = factory.createPendingIntent(targetClass, notification.postedId(), actionIntent);
                        } catch (ClassNotFoundException e) {
                            String tag = NotificationFactory.class.getSimpleName();
                            StringBuilder message = new StringBuilder("Cannot build PendingIntent for Action \"");
                            message.append(action.name);
                            message.append("\" in category \"");
                            message.append(action.category);
                            message.append("\":\n");
                            message.append(e.getMessage());
                            ApiClient.get().logger.warn(tag, message.toString());
                        }
                    }
                }
            }

            // factory.message carries the result back; it stays null when the intent has no
            // component, no class name or a class that fails to load.
            factory.message = pendingIntent;
            result = (PendingIntent) factory.message;
        } else {
            result = this.buildPendingIntent(notification);
        }

        return result;
    }

    /**
     * On API level S and later, when the content intent would start an activity, the tap starts an
     * activity built by notificationTapIntent directly, in line with the platform rule there that
     * a notification tap may not start an activity from a receiver. Otherwise the tap is sent as a
     * NOTIFICATION_TAPPED broadcast.
     */
    public final PendingIntent createTapIntent(NotificationBundle notification) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // This PendingIntent is used only to test isActivity and is then replaced; a null
            // result also takes the broadcast path.
            PendingIntent pendingIntent = this.buildPendingIntent(notification);
            if (pendingIntent != null && pendingIntent.isActivity()) {
                Bundle extras = notification.bundle();
                Intent tapIntent = this.helper.notificationTapIntent(this.context, extras, null);
                Context context = this.context;
                int id = notification.postedId();
                int flags = this.baseFlags;
                // notification.postedId() is the request code, so a second notification with the
                // same value updates this PendingIntent instead of adding another.
                pendingIntent = PendingIntent.getActivity(context, id, tapIntent, flags);
                return pendingIntent;
            }
        }

        IntentHelper helper = this.helper;
        Context context = this.context;
        Intent tappedIntent = helper.actionIntent(context, notification, "com.fentetec.mobile.sdk.NOTIFICATION_TAPPED");
        // Below S, or when the content target is not an activity, the broadcast is keyed by the
        // posted id with baseFlags, as in the activity case.
        PendingIntent broadcast = PendingIntent.getBroadcast(this.context, notification.postedId(), tappedIntent, this.baseFlags);
        return broadcast;
    }
}
