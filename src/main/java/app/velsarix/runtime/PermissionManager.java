/*
 * Ties the notification permission flow to the SDK. The constructor takes the event manager, app
 * context and session store from MainSdk and remembers the first NOTIFICATION prompt in the cached
 * app config. On API 33 and above it also registers itself under POST_NOTIFICATIONS. A grant in
 * onPermissionResult starts a token fetch, and TokenCallback writes that result into the same
 * session.
 */
package app.velsarix.runtime;

import store.ResponseStore;
import android.content.Context;
import android.os.Build;
import app.messaging.model.EventType;
import app.messaging.model.PermissionStatus;
import app.messaging.model.StorageKey;
import com.velsarix.android.EventManager;
import com.velsarix.android.MainSdk;
import com.velsarix.android.PNHelpers;
import com.velsarix.android.activities.PNPermissionActivity;
import callbacks.ReadyListener;
import models.PromptType;
import models.PNApplicationConfig;
import models.Prompt;
import models.TrackedEvent;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Handles the result of a notification permission request: stores the new status,
 * queues the matching event, notifies the listener and answers pending responses.
 */
public final class PermissionManager {
	public final MainSdk sdk;
	public final EventManager eventQueue;
	public final Context context;
	public final SessionStore session;
	public final ResponseStore responseCache = new ResponseStore();
	/**
	 * The first prompt of type NOTIFICATION, or null when there is no config, no prompt list or no
	 * such prompt. It is attached to each permission event queued here.
	 */
	public final Prompt notificationItem;

public PermissionManager(MainSdk sdk) {
	super();
	this.sdk = sdk;
	this.eventQueue = sdk.getSubscriber();
	this.context = sdk.getAppContext();
	this.session = sdk.getPushStore();

	Prompt found = null;
	java.lang.Iterable prompts;
	Object prompt = null;
	// The lookup runs once here. The field is final, so it keeps what was found at construction.
	PNApplicationConfig config = sdk.getRequestManager().appInfo.getAppConfig();
	if (config != null) {
		prompts = (java.lang.Iterable)config.getPrompts();
		if (prompts != null) {
			for (Object candidate : prompts) {
				if (((Prompt) candidate).getPromptType() == PromptType.NOTIFICATION) {
					prompt = candidate;
					break;
				}
			}
			found = (Prompt) prompt;
		}
	}

	this.notificationItem = found;
	// POST_NOTIFICATIONS is a runtime permission only from API 33, so the listener is registered
	// only there.
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
		PermissionListener listener = new PermissionListener(this);
		PNPermissionActivity.callbacks.put("android.permission.POST_NOTIFICATIONS", listener);
	}
}

public final void onPermissionResult(java.lang.Boolean result) {
	final int sdkVersion = Build.VERSION.SDK_INT;
	final MainSdk sdkInst = this.sdk;
	// Before anything is stored, the system's current grant state is compared with the stored
	// status, and any difference is reported through onPermissionStatus. A missing stored status
	// always counts as different.
	if (sdkVersion >= Build.VERSION_CODES.TIRAMISU) {
		final int permissionState = androidx.core.content.ContextCompat.checkSelfPermission(this.context, "android.permission.POST_NOTIFICATIONS");
		final java.lang.Integer authorizationStatus = sdkInst.getPushStore().getAuthorizationStatus();
		if (authorizationStatus == null || authorizationStatus.intValue() != permissionState) {
			final ReadyListener readyListener = sdkInst.getSdkReadyListener();
			if(readyListener != null) readyListener.onPermissionStatus(PermissionStatus.Companion.fromRawValue(permissionState));
		}
	}

	final Prompt notificationItem = this.notificationItem;
	final EventManager eventQueue = this.eventQueue;
	final SessionStore session = this.session;
	if (kotlin.jvm.internal.Intrinsics.areEqual(result, java.lang.Boolean.TRUE)) {
		SdkLogging.logger.info("[e1] Permission has been granted");
		// Stores 0, the value checkSelfPermission returns for a granted permission, so the
		// comparison above matches on the next call. The denied branch stores -1 on the same
		// basis.
		session.storage.put(java.lang.Integer.valueOf(0), StorageKey.AUTHORIZATION_STATUS.getKey());
		session.setDismissed(false);
		final TrackedEvent trackedEvent2 = TrackedEvent.create(this.context, EventType.PERMISSION_ACCEPTED);
		trackedEvent2.addPromptData(notificationItem);
		eventQueue.addEvent(trackedEvent2);
		ReadyListener eventListener2 = sdkInst.getSdkReadyListener();
		if(eventListener2 != null ) eventListener2.onPermissionChanged(PermissionStatus.GRANTED);
		// Only a grant fetches the push token. TokenCallback kind 0 stores the token and queues
		// its event.
		PNHelpers.fetchToken(new TokenCallback(this, 0));
	} else if (kotlin.jvm.internal.Intrinsics.areEqual(result, java.lang.Boolean.FALSE)) {
		SdkLogging.logger.info("[e1] Permission has been denied");
		session.storage.put(java.lang.Integer.valueOf(-1), StorageKey.AUTHORIZATION_STATUS.getKey());
		session.setDismissed(false);
		final TrackedEvent trackedEvent3 = TrackedEvent.create(this.context, EventType.PERMISSION_DENIED);
		trackedEvent3.addPromptData(notificationItem);
		eventQueue.addEvent(trackedEvent3);
		ReadyListener eventListener = sdkInst.getSdkReadyListener();
		if(eventListener != null) eventListener.onPermissionChanged(PermissionStatus.DENIED);
	} else if (result == null) {
		SdkLogging.logger.info("[e1] Permission has been dismissed");
		// A null result is treated as a dismissal: null is written as the status and the dismissed
		// flag is set, and getPermissionState reads both back.
		session.storage.put(null, StorageKey.AUTHORIZATION_STATUS.getKey());
		session.setDismissed(true);
		final TrackedEvent trackedEvent4 = TrackedEvent.create(this.context, EventType.PERMISSION_DISMISSED);
		trackedEvent4.addPromptData(notificationItem);
		eventQueue.addEvent(trackedEvent4);
		final ReadyListener readyListener15 = sdkInst.getSdkReadyListener();
		if(readyListener15 != null) readyListener15.onPermissionChanged(PermissionStatus.DISMISSED);
	}

	final HashMap responseMap = (HashMap) responseCache.map;
	final java.util.ArrayList responseList = (ArrayList)responseMap.get("pn_iev_permissions_response");
	if (responseList != null) {
		// Each pending response listener receives result. ActionCallback kind 3 returns TRUE for
		// every entry, so removeAll calls each listener once and removes it.
		kotlin.collections.CollectionsKt.removeAll(responseList, new ActionCallback(3, result));
		if(responseList.isEmpty()) {
			responseMap.remove("pn_iev_permissions_response");
		} else {
			responseMap.put("pn_iev_permissions_response", responseList);
		}
	}

	}
}
