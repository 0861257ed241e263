/*
 * Wraps a single delegate object and exposes many unrelated callback interfaces, each of which
 * casts that delegate to the type it expects, such as a notification Bundle, a metrics reporter, a
 * menu host or a web provider. The static part fetches and applies remote ad configuration and
 * periodic registration pings. Those methods share state only through ConfigurationStore keys:
 * applyAdConfig and the response handlers write them, while refreshConfig and pingSis read them to
 * decide when to call the network again. The Bundle-based helpers read notification parameters
 * through getBundleString, which accepts both the short and the long key prefix. Callers must pick
 * the constructor whose delegate type matches the methods they will call, because a mismatch only
 * shows up as a ClassCastException inside those methods.
 */
package adsdk;

import accessibility.ViewCommand;

import actionmenu.MenuCallback;
import actionmenu.OverflowPresenter;

import android.app.Activity;
import android.app.Service;
import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;

import androidx.appcompat.widget.Toolbar;

import async.PendingResult;

import app.util.CompatUtils;

import broadcast.LocalBroadcaster;

import callbacks.ErrorHandler;
import callbacks.ValueCollector;

import com.google.android.gms.internal.ads.IA;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.fentetec.mobile.sdk.MessageActivity;
import com.fentetec.mobile.sdk.model.Message;

import contentinfo.ResponseStore;

import contracts.Callback;

import convert.BodyConverter;

import crashreport.AnalyticsReceiver;
import crashreport.BreadcrumbTask;
import crashreport.ReportController;
import crashreport.ReportCore;

import defaults.DefaultSettingsTransform;

import ads.client.AdapterUpdateDispatcher;

import errors.FetchError;

import events.AnalyticsEventListener;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.MissingFormatArgumentException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import logging.RemoteLogger;

import measurement.PromptType;
import measurement.ServiceComponent;

import network.ResponsePayload;

import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import popup.CascadingPopup;
import popup.HoverListener;
import popup.MenuEntry;
import popup.MenuModel;
import popup.ShownMenu;

import receivers.ReceiverRegistrar;

import recycler.BoundsCallback;
import recycler.ItemLayoutParams;
import recycler.LayoutHost;

import results.Done;

import app.bridge.ApiClient;

import settings.SettingsData;
import settings.SettingsTransform;

import startup.InitState;

import app.bridge.MessageCache;

import strings.Hashing;

import dispatch.DispatchRunnable;

import text.Builders;

import transforms.SwitchingTransform;

import viewcompat.ContentBuilder;
import viewcompat.ContentData;
import viewcompat.DisplayTime;
import viewcompat.ViewSupport;

import webcompat.ProviderFactory;

public final class NotificationChannel2 implements Callback, BoundsCallback, ProviderFactory, ReceiverRegistrar, AnalyticsEventListener, ContentBuilder, MenuCallback, HoverListener, BodyConverter, ValueCollector, ErrorHandler, ViewCommand {
    /**
     * Singleton created lazily by ensureInitialized with mode 0, so its delegate is a LabelText.
     */
    public static NotificationChannel2 instance;
    public static String defaultTag;
    /**
     * Holds the one collaborator whose real type depends on the constructor or on
     * registerAnalyticsReceiver, which replaces it; every instance method casts it again on each
     * call.
     */
    public Object delegate;

    public NotificationChannel2(Object delegate) {
        this.delegate = delegate;
    }

    /**
     * Mode 2 stores a ConcurrentHashMap, mode 9 stores an asynchronous Handler on the main looper,
     * and any other value, including 0, stores a new LabelText.
     */
    public NotificationChannel2(int mode) {
        switch (mode) {
            case 2:
                delegate = new ConcurrentHashMap<>();
                new AtomicInteger(0);
                return;
            case 9:
                delegate = Handler.createAsync(Looper.getMainLooper());
                return;
            default:
                delegate = new LabelText();
                return;
        }
    }

    /**
     * Treats the flag as set only when the value is exactly the string "1", checking "gcm.n.e"
     * first and then the same key with the long "gcm.notification." prefix; "true" or a missing
     * key gives false.
     */
    public static boolean isNotificationFlagSet(Bundle bundle) {
        return "1".equals(bundle.getString("gcm.n.e")) || "1".equals(bundle.getString("gcm.n.e".replace("gcm.n.", "gcm.notification.")));
    }
    public NotificationChannel2() {

    } public static boolean handleSisRegistration(JSONObject bcResponse) throws JSONException {
        // Returns true for a success code and also for the consent-not-granted codes, so callers
        // treat both as handled; a missing "rcode" or any other code returns false, and a
        // non-integer "rcode" throws JSONException to the caller.
        if (bcResponse.has("rcode")) {
            if (bcResponse.getInt("rcode") == 1) {
                ConfigurationStore configurationStore = ConfigurationStore.getInstance();
                configurationStore.getClass();
                // Records the ping time, which pingSis compares against a 30-day window before it
                // pings again.
                ConfigurationStore.put(System.currentTimeMillis(), "amzn-dtb-ad-sis-last-ping");
                ImageMedia.info("K2.z", "ad id is registered or updated successfully.");
                return true;
            } else if (bcResponse.getInt("rcode") == 103
                    || bcResponse.getInt("rcode") == 101
                    && bcResponse.has("msg")
                    && bcResponse.getInt("msg") == 103) {
                // Reached for rcode 103, or for rcode 101 whose "msg" is 103, because && binds
                // tighter than ||; the ping time is still stored, so the next ping also waits the
                // full window.
                ConfigurationStore configurationStore = ConfigurationStore.getInstance();
                configurationStore.getClass();


                ConfigurationStore.put(System.currentTimeMillis(), "amzn-dtb-ad-sis-last-ping");
                ImageMedia.warn("gdpr consent not granted");
                return true;
            }
        }
        return false;
    }

    /**
     * Parses the configuration JSON, writes each recognised field into ConfigurationStore, and
     * returns true only when a non-empty "sisURL" yields an endpoint different from the stored
     * one. Any parse failure or a missing hostname set throws, and in that case the check-in time
     * at the end is never written.
     */
    public static boolean applyAdConfig(String responseBody, long checkInTime) throws Exception {
        boolean sisEndpointChanged = false;
        // The cast throws ClassCastException when the body is a JSON array or a bare value rather
        // than an object, and that exception reaches the caller.
        JSONObject config = (JSONObject) new JSONTokener(responseBody).nextValue();


        if (config.has("pj")) {
            ConfigurationStore configurationStore = ConfigurationStore.getInstance();
            JSONObject pjTemplates = config.getJSONObject("pj");
            configurationStore.getClass();
            if (pjTemplates != null) {

                // The templates are stored as their JSON text; when "pj" is absent, the else
                // branch removes any stored templates so old ones do not linger.
                ConfigurationStore.put(pjTemplates.toString(), "amzn-dtb-pj-template");
            }
        } else {
            ConfigurationStore configurationStore = ConfigurationStore.getInstance();
            configurationStore.getClass();

            ConfigurationStore.remove("amzn-dtb-pj-template");
        }


        if (config.has("privacy")) {
            JSONArray privacyList = config.getJSONArray("privacy");
            try {
                int i = 0;
                // Only the first entry that holds a "location" object is applied; after a break, i
                // stays below the length, which keeps the cleanup block below from running.
                for (; i < privacyList.length(); i++) {
                    JSONObject inner = privacyList.getJSONObject(i);
                    if (inner.has("location")) {
                        ConfigurationStore.getInstance().setLocation(inner.getJSONObject("location"));
                        break;
                    }
                }
                // No entry carried a location setting
                if (i >= privacyList.length()) {
                    synchronized (ConfigurationStore.getInstance()) {
                        ConfigurationStore.remove("amzn-dtb-privacy-location-mode");
                        ConfigurationStore.remove("amzn-dtb-privacy-location-accuracy-in-meters");
                    }
                }
            } catch (JSONException | RuntimeException e) {
                ImageMedia.error("K2.z", "Failed to parse privacy configuration");
                RemoteLogger.logException(1, 1, "Failed to parse privacy configuration", e);
            }
        } else {
            // An absent "privacy" array clears the same two location keys as an array with no
            // location entry does.
            synchronized (ConfigurationStore.getInstance()) {
                ConfigurationStore.remove("amzn-dtb-privacy-location-mode");
                ConfigurationStore.remove("amzn-dtb-privacy-location-accuracy-in-meters");
            }
        }


        // This check runs after the template and privacy settings have been written, so a response
        // without any hostname field still updates those settings before it throws.
        if (!(config.has("aaxHostname") || config.has("sisURL") || config.has("aaxVideoHostname"))) {
            ImageMedia.info("K2.z", "ad configuration failed load: " + config.toString());
            throw new Exception("ad configuration failed load");
        }
        if (config.has("aaxHostname")) {
            ConfigurationStore configurationStore = ConfigurationStore.getInstance();
            String value = config.getString("aaxHostname");
            configurationStore.getClass();
            // An empty or null hostname resets the key to the built-in default rather than leaving
            // the previous value.
            if (!Headlines.isNullOrEmpty(value)) {

                ConfigurationStore.put(value, "amzn-dtb-ad-aax-hostname");
            } else {
                ConfigurationStore.put(EndpointDefaults.aaxHostname, "amzn-dtb-ad-aax-hostname");
            }
        }



        if (config.has("sisURL")) {
            ConfigurationStore configurationStore = ConfigurationStore.getInstance();
            String value = config.getString("sisURL");
            configurationStore.getClass();
            if (!Headlines.isNullOrEmpty(value)) {

                String oldSisEndpoint = (String) ConfigurationStore.get(String.class, "amzn-dtb-ad-sis-endpoint");
                value = Hashing.concat(value, "/api3");
                if (oldSisEndpoint == null || !oldSisEndpoint.equals(value)) {
                    sisEndpointChanged = true;
                    ConfigurationStore.put(value, "amzn-dtb-ad-sis-endpoint");
                }
            } else {

                // An empty sisURL stores the default endpoint but leaves sisEndpointChanged false.
                ConfigurationStore.put(EndpointDefaults.sisHost + "/api3", "amzn-dtb-ad-sis-endpoint");
            }
        }



        if (config.has("ttl")) {
            // The server sends seconds as a string, for example "3600" gives 3600000 ms; a
            // non-numeric value throws NumberFormatException out of this method.
            long ttl = Long.parseLong(config.getString("ttl")) * 1000;

            synchronized (ConfigurationStore.getInstance()) {
                // Values under 15 minutes (900000 ms) are replaced by two days (172800000 ms), so
                // "600" stores 172800000 while "3600" stores 3600000.
                if (ttl < 1000 * 60 * 15) {

                    ConfigurationStore.put((long) 1000 * 60 * 60 * 24 * 2, "amzn-dtb-ad-config-ttl");
                } else {

                    ConfigurationStore.put(ttl, "amzn-dtb-ad-config-ttl");
                }
            }
        }



        if (config.has("aaxVideoHostname")) {
            ConfigurationStore configurationStore = ConfigurationStore.getInstance();
            String value = config.getString("aaxVideoHostname");
            configurationStore.getClass();

            if (!Headlines.isNullOrEmpty(value)) {

                ConfigurationStore.put(value, "amzn-dtb-ad-aax-video-hostname");
            } else {
                ConfigurationStore.put(EndpointDefaults.aaxHostname, "amzn-dtb-ad-aax-video-hostname");
            }
        }



        if (config.has("bidTimeout")) {
            ConfigurationStore configurationStore = ConfigurationStore.getInstance();
            // getInt throws JSONException when the value is not numeric; an absent field removes
            // any stored timeout instead of keeping the old one.
            Integer bidTimeout = config.getInt("bidTimeout");
            configurationStore.getClass();
            ConfigurationStore.put(bidTimeout, "amzn-dtb-bid-timeout");
        } else {
            ConfigurationStore configurationStore = ConfigurationStore.getInstance();
            configurationStore.getClass();
            ConfigurationStore.remove("amzn-dtb-bid-timeout");
        }
        ConfigurationStore configurationStore = ConfigurationStore.getInstance();
        configurationStore.getClass();
        // The check-in time is written last, so refreshConfig only sees a fresh check-in after
        // every earlier step has succeeded.
        ConfigurationStore.put(checkInTime, "amzn-dtb-ad-config-last-checkin");

        ImageMedia.info("K2.z", "ad configuration loaded successfully.");
        return sisEndpointChanged;
    }


    /**
     * Sends a registration ping at most once per 30 days and only when an ad id is stored and the
     * network is up. Request, parse and registration failures are all caught and logged here, so
     * the caller never sees an exception.
     */
    public static void pingSis(String sisEndpoint, String appId) {

        long lastPing = System.currentTimeMillis();
        ConfigurationStore.getInstance().getClass();
        Long lastSisPing = (Long) ConfigurationStore.get(Long.class, "amzn-dtb-ad-sis-last-ping");
        // 2592000000 ms is 30 days; a ping stored 10 days ago returns immediately and one stored
        // 31 days ago goes on.
        if ((lastPing - lastSisPing) < 2592000000L) {
            return;
        }
        ConfigurationStore.getInstance().getClass();
        String amzAdId = (String) ConfigurationStore.get(String.class, "amzn-dtb-ad-id");
        // With no stored ad id there is nothing to register, so the ping is skipped with a
        // warning.
        if (amzAdId != null && !amzAdId.isEmpty()) {
            try {
                if (!Headlines.isNetworkAvailable()) {
                    ImageMedia.trace("Network is not available");
                    return;
                }

                SdkHttpRequest pingRequest = new SdkHttpRequest(sisEndpoint.concat("/ping"));

                HashMap<Object, Object> pingParams = new HashMap<>();

                pingParams.put("appId", appId);
                pingParams.put("adId", amzAdId);
                Object gdpr = null;
                String gdprConsent = null;
                if(MessageIdTask.context != null)
                {
                    // Consent values come from the default shared preferences under the TCF keys;
                    // gdprApplies is read through getAll so that a value stored as either an
                    // Integer or a String is seen.
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MessageIdTask.context);
                    //IAB consent strings
                    if (prefs.contains("IABTCF_gdprApplies")){
                        gdpr = prefs.getAll().get("IABTCF_gdprApplies");
                    }

                    gdprConsent = prefs.getString("IABTCF_TCString", null);
                    if (gdpr != null) {
                        try {
                            if ((gdpr instanceof Integer && (((Integer) gdpr == 1) || ((Integer) gdpr == 0))) ||
                                    (gdpr instanceof String && ((String) gdpr).equals("1")) || ((String) gdpr).equals("0")) {
                                pingParams.put("gdpr", gdpr);
                            } else {
                                ImageMedia.warn("IABTCF_gdprApplies should be a 1 or 0 as per IAB guideline");
                            }
                        } catch (ClassCastException e) {
                            ImageMedia.warn("IABTCF_gdprApplies should be a number as per IAB guideline");
                        }
                    }
                    if (gdprConsent != null) {
                        pingParams.put("gdpr_consent", gdprConsent);
                    }
                }
                String gdprCustom = null;
                if(!Headlines.isNullOrEmpty(gdprCustom))
                    pingParams.put("gdpr_custom", gdprCustom);

                // params is set before execute so the ping carries appId, adId and any consent
                // values.
                pingRequest.params = pingParams;
                pingRequest.execute();


                // An empty response is turned into an exception so the outer catch logs it like
                // any other failure.
                if (Headlines.isNullOrEmpty(pingRequest.response)) {
                    ImageMedia.trace("No response from sis ping.");
                    throw new Exception("Ping SIS Response is null");
                }
                JSONObject pingResponse = (JSONObject) new JSONTokener(pingRequest.response).nextValue();


                // Both success and consent-not-granted codes count as registered; any other
                // response is logged and turned into an exception.
                if (!handleSisRegistration(pingResponse)) {
                    ImageMedia.info("K2.z", "sis ping failed failed registration: " + pingResponse.toString());
                    throw new Exception("sis ping failed registration: ");
                }
            } catch (Exception e) {
                ImageMedia.logError("Error pinging sis: " + e.toString());
            }
        } else {

            ImageMedia.warn("error retrieving ad id, cancelling sis ping");
        }
    }

    /**
     * Copies every Bundle entry into a nested "parameters" object, for example name "purchase"
     * with value=3 gives {"name":"purchase","parameters":{"value":3}}; values that JSONObject
     * rejects throw JSONException.
     */
    public static String buildEventJson(Bundle eventParams, String eventName) throws JSONException {

        JSONObject eventJson = new JSONObject();
        JSONObject paramsJson = new JSONObject();
        for (String key : eventParams.keySet()) {

            paramsJson.put(key, eventParams.get(key));
        }
        eventJson.put("name", eventName);
        eventJson.put("parameters", paramsJson);
        return eventJson.toString();
    }

    /**
     * Removes the six-character "gcm.n." prefix for log messages, so "gcm.n.event_time" becomes
     * "event_time"; other keys, including the long "gcm.notification." form, come back unchanged.
     */
    public static String stripNotificationPrefix(String key) {
        if (key.startsWith("gcm.n.")) {
            return key.substring(6);
        }
        return key;
    }

    /**
     * Synchronized on the class, so concurrent callers run one at a time. Creating the singleton
     * resets the started flag, and the flag is then set before the startup task is queued, so
     * later calls queue nothing until the flag is cleared elsewhere.
     */
    public static synchronized void ensureInitialized()
    {
        if(instance == null)
        {
            instance = new NotificationChannel2(0);
            synchronized (InitState.class){
                InitState.started = false;
            }
        }
        boolean bool;
        synchronized (InitState.class){
            bool = InitState.started;
        }
        if(!bool)
        {
            synchronized (InitState.class){
                InitState.started = true;
            }
            // The task is queued on TaskRunner rather than run inline, so this method returns
            // before startup work finishes.
            TaskRunner.instance.execute(new StartupTask(0));
        }
    }
    /**
     * Builds the common request parameter map from the device info map, then adds the ad id,
     * advertising id, opt-out flag, appId, package JSON and consent values where present.
     */
    public static HashMap buildRequestParams(String appId)
    {
        AdapterUpdateDispatcher deviceInfo = AdapterUpdateDispatcher.buildDeviceInfo();

        // resolve the user agent only while it is missing or still the default value
        HashMap embeddedDeviceInfo = (HashMap) deviceInfo.callback;
        if(!embeddedDeviceInfo.containsKey("ua") || (embeddedDeviceInfo.containsKey("ua") && embeddedDeviceInfo.get("ua").equals("Android"))) {
            try {
                String userAgent = WebSettings.getDefaultUserAgent(MessageIdTask.context);
                // A failure to read the default user agent falls back to the plain "Android" value
                // instead of aborting the build.
                deviceInfo.holder = userAgent;
            } catch (Exception ex) {
                ImageMedia.warn("Unable to Get User Agent, Setting it to default");
                deviceInfo.holder = "Android";
            }
            // Called only after the holder has been set, so it works on the user agent just
            // resolved.
            deviceInfo.fillRequestParams();
        }
        // Copies the device map so the keys added below do not go into the map held by deviceInfo.
        HashMap requestParams = new HashMap(embeddedDeviceInfo);

        ConfigurationStore configurationStore = ConfigurationStore.getInstance();
        configurationStore.getClass();
        String amzAdId = (String) ConfigurationStore.get(String.class, "amzn-dtb-ad-id");
        if (amzAdId != null) {

            requestParams.put("adId", amzAdId);
        }

        configurationStore = ConfigurationStore.getInstance();
        configurationStore.getClass();
        String idfa = (String) ConfigurationStore.get(String.class, "amzn-dtb-idfa");

        // getOptOut may return null, which the "oo" line treats the same as false.
        Boolean isOptedOut = ConfigurationStore.getInstance().getOptOut();

        if (!Headlines.isNullOrEmpty(idfa))
            requestParams.put("idfa", idfa);



        // Sends "1" only for a stored true; null or false both send "0".
        requestParams.put("oo", isOptedOut == null || !isOptedOut ? "0" : "1");

        if (appId != null) {
            requestParams.put("appId", appId);
        }


        // Package JSON is added only when FeedStory has built it; a null value leaves "pkg" out.
        JSONObject packageInfo = (JSONObject) FeedStory.getInstance(MessageIdTask.context).packageJson;
        if (packageInfo != null) {
            requestParams.put("pkg", packageInfo);
        }
        Object gdpr = null;
        String gdprConsent = null;
        if(MessageIdTask.context != null)
        {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MessageIdTask.context);
            //IAB consent strings
            if (prefs.contains("IABTCF_gdprApplies")){
                gdpr = prefs.getAll().get("IABTCF_gdprApplies");
            }

            gdprConsent = prefs.getString("IABTCF_TCString", null);
            if (gdpr != null) {
                try {
                    if ((gdpr instanceof Integer && (((Integer) gdpr == 1) || ((Integer) gdpr == 0))) ||
                            (gdpr instanceof String && ((String) gdpr).equals("1")) || ((String) gdpr).equals("0")) {
                        requestParams.put("gdpr", gdpr);
                    } else {
                        ImageMedia.warn("IABTCF_gdprApplies should be a 1 or 0 as per IAB guideline");
                    }
                } catch (ClassCastException e) {
                    ImageMedia.warn("IABTCF_gdprApplies should be a number as per IAB guideline");
                }
            }
            if (gdprConsent != null) {
                requestParams.put("gdpr_consent", gdprConsent);
            }
        }
        String gdprCustom = null;
        if(!Headlines.isNullOrEmpty(gdprCustom))
            requestParams.put("gdpr_custom", gdprCustom);

        return requestParams;
    }



    /**
     * Appends "_loc_key" to the key, so "gcm.n.body" looks up "gcm.n.body_loc_key" and, through
     * getBundleString, "gcm.notification.body_loc_key" when the short form is absent.
     */
    public String getLocalizationKey(String key)
    {
        return this.getBundleString(key.concat("_loc_key"));
    }

    /**
     * Returns null both when the event time is missing and when it is not a valid long, for
     * example "abc" logs a warning and yields null.
     */
    public Long getEventTime() {
        String androidEventTime = this.getBundleString("gcm.n.event_time");

        Long timestamp = null;
        if (!TextUtils.isEmpty(androidEventTime)) {
            try {
                timestamp = Long.parseLong(androidEventTime);
            } catch (NumberFormatException e) {
                Log.w("NotificationParams", "Couldn't parse value of " + stripNotificationPrefix("gcm.n.event_time") + "(" + androidEventTime + ") into a long");
            }
        }

        return timestamp;
    }


    /**
     * Prefers the literal text stored under bodyKey; otherwise it resolves a string resource named
     * by the "_loc_key" value and formats it with the "_loc_args" array. Null is returned when
     * neither is present, when the resource name is unknown, or when the arguments do not fit the
     * format.
     */
    public String getLocalizedBody(Resources resources, String packageName, String bodyKey) {
        String body = this.getBundleString(bodyKey);

        if (!TextUtils.isEmpty(body))
        {
            return body;
        }

        String loc_key = this.getLocalizationKey(bodyKey);

        if (TextUtils.isEmpty(loc_key))
        {

            return null;
        }

        body = null;
        // getIdentifier returns 0 for an unknown name, which here means log and return null.
        int id = resources.getIdentifier(loc_key, "string", packageName);

        if (id == 0)
            Log.w("NotificationParams", stripNotificationPrefix(bodyKey.concat("_loc_key")) + " resource not found: " + bodyKey + " Default value will be used.");
        else
        {
            Object[] args = this.getLocalizationArgs(bodyKey);

            // With no argument array the raw resource text is used, so a format string with
            // placeholders comes back unformatted.
            if (args == null)
            {
                body = resources.getString(id);
            }
            else
            {
                try
                {
                    body = resources.getString(id, args);
                }
                catch (MissingFormatArgumentException ex)
                {
                    // Too few arguments for the format, for example one argument for a "%1$s %2$s"
                    // string, leave body null.
                    Log.w("NotificationParams", "Missing format argument for " + stripNotificationPrefix(bodyKey) + ": " + Arrays.toString(args) + " Default value will be used.", ex);

                }
            }
        }
        return body;
    }


    public String getBundleString(String key) {
        Bundle bundle = (Bundle) delegate;
        // fall back to the long "gcm.notification." form of a "gcm.n." key
        if (!bundle.containsKey(key) && key.startsWith("gcm.n.")) {
            String notificationKey = !key.startsWith("gcm.n.") ? key : key.replace("gcm.n.", "gcm.notification.");
            if (bundle.containsKey(notificationKey)) {
                key = notificationKey;
            }
        }
        // Bundle.getString returns null for an absent key, which every caller treats as "not set".
        return bundle.getString(key);
    }

    /**
     * Parses a JSON array of durations from the Bundle; fewer than two entries, or a malformed
     * array, log a warning and return null. For example, "[0,100,200]" gives {0,100,200}.
     */
    public long[] getVibrateTimings()
    {
        JSONArray vibrateTimingsJSON = this.getJsonArrayParam("gcm.n.vibrate_timings");

        if (vibrateTimingsJSON == null)
        {
            return null;
        }
        try
        {
            if (vibrateTimingsJSON.length() <= 1)
            {
                throw new JSONException("vibrateTimings have invalid length");
            }
            long[] vibrateTimings = new long[vibrateTimingsJSON.length()];
            for (int i = 0; i < vibrateTimings.length; i++)
            {

                // optLong gives 0 for an entry that cannot be read as a number, so "[0,\"x\"]"
                // yields {0,0} instead of failing.
                vibrateTimings[i] = vibrateTimingsJSON.optLong(i);
            }
            return vibrateTimings;
        }
        catch (JSONException ex)
        {
            Log.w("NotificationParams", "User defined vibrateTimings is invalid: " + vibrateTimingsJSON + ". Skipping setting vibrateTimings.");
        }
        catch (NumberFormatException ex)
        {
            Log.w("NotificationParams", "User defined vibrateTimings is invalid: " + vibrateTimingsJSON + ". Skipping setting vibrateTimings.");
        }

        return null;
    }

    /**
     * Updates the stored ad id from a registration response; any response with "rcode" updates the
     * check-in time first, even when the code is then not recognised and false is returned.
     */
    public boolean handleAdIdResponse(JSONObject response) throws JSONException {
        if (response.has("rcode")) {
            ConfigurationStore configurationStore = ConfigurationStore.getInstance();
            configurationStore.getClass();
            ConfigurationStore.put(System.currentTimeMillis(), "amzn-dtb-ad-sis-last-checkin");

            if (response.getInt("rcode") == 1 && response.has("adId")) {
                String adId = response.getString("adId");

                if (response.has("idChanged")) {
                    if (response.getBoolean("idChanged")) {
                        ImageMedia.info("K2.z", "ad id has changed, updating..");

                        ((LabelText)delegate).increment(MetricType.SIS_COUNTER_IDENTIFIED_DEVICE_CHANGED);
                    }
                }

                configurationStore = ConfigurationStore.getInstance();
                configurationStore.getClass();
                if (adId != null) {

                    // Stored only when the response is a success carrying "adId"; getString fails
                    // on a missing key, so the null check is a guard for the value itself.
                    ConfigurationStore.put(adId, "amzn-dtb-ad-id");
                }

                ImageMedia.info("K2.z", "ad id is registered or updated successfully.");
                return true;
            } else if (response.getInt("rcode") == 103 ||
                    response.getInt("rcode") == 101
                            && response.has("msg")
                            && (response.optInt("msg") == 103 || "need at least one native id in parameter".equals(response.get("msg")))) {
                configurationStore = ConfigurationStore.getInstance();
                configurationStore.getClass();

                // These codes mean the server returned no id, so any previously stored id is
                // removed and the response still counts as handled.
                ConfigurationStore.remove("amzn-dtb-ad-id");

                ImageMedia.debug("K2.z", "No ad-id returned");
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a copy that keeps only keys starting with "google.c.a." and the "from" key.
     * Iterating the source while removing from the copy avoids changing the set that is being
     * iterated.
     */
    public Bundle filterNonGoogleExtras() {
        Bundle source = (Bundle) delegate;
        Bundle bundle = new Bundle(source);
        for (String key : source.keySet()) {
            if (!key.startsWith("google.c.a.") && !key.equals("from")) {
                bundle.remove(key);
            }
        }
        return bundle;
    }

    /**
     * Only settings_version 3 gets the switching transform; any other version logs an error and
     * falls back to the default transform. A missing version throws JSONException before either is
     * chosen.
     */
    public SettingsData parseSettings(JSONObject settingsJson) throws JSONException {


        int settingsVersion = settingsJson.getInt("settings_version");
        SettingsTransform settingsJsonTransform;
        if (settingsVersion != 3) {

            Log.e("FirebaseCrashlytics", "Could not determine SettingsJsonTransform for settings version " + settingsVersion + ". Using default settings values.", null);
            settingsJsonTransform = new DefaultSettingsTransform();
        }
        else
        {
            settingsJsonTransform = new SwitchingTransform( 27);
        }
        // The delegate is passed as the default settings source, so it must be a
        // DefaultSettingsTransform for this cast to work.
        return settingsJsonTransform.parse(((DefaultSettingsTransform)delegate), settingsJson);
    }

    /**
     * Downloads fresh ad configuration when the last check-in is older than the allowed age,
     * timing the request, applying the response through applyAdConfig and logging failures instead
     * of throwing. After a refresh it also reconfigures the remote logger from the local settings.
     */
    public void refreshConfig(String appId) {
        MetricType duration = MetricType.CONFIG_DOWNLOAD_LATENCY;
        LabelText reporter = (LabelText)delegate;
        long timeNow = System.currentTimeMillis();

        ConfigurationStore configurationStore = ConfigurationStore.getInstance();
        configurationStore.getClass();
        long lastAdConfigCheckin = (Long) ConfigurationStore.get(Long.class, "amzn-dtb-ad-config-last-checkin");
        // A zero or negative config check-in means none was recorded, so the ad id check-in time
        // is used instead.
        if (lastAdConfigCheckin <= 0) {
            configurationStore = ConfigurationStore.getInstance();
            configurationStore.getClass();
            lastAdConfigCheckin = (Long) ConfigurationStore.get(Long.class, "amzn-dtb-ad-sis-last-checkin");
        }
        long timeDiff = timeNow - lastAdConfigCheckin;
        long lastAdConfigTtl;
        synchronized (ConfigurationStore.getInstance()) {
            configurationStore = ConfigurationStore.getInstance();
            configurationStore.getClass();
            lastAdConfigTtl = (Long) ConfigurationStore.get(Long.class, "amzn-dtb-ad-config-ttl");
            // Mirrors applyAdConfig: a stored TTL below 15 minutes is read as two days, so the
            // refresh interval never drops below that floor.
            if (lastAdConfigTtl < 1000 * 60 * 15) {
                lastAdConfigTtl = (long) 1000 * 60 * 60 * 24 * 2;
            }
        }
        ImageMedia.trace("Config last check in duration: " + timeDiff + ", Expiration: " + lastAdConfigTtl);
        // With the feature flag off, the two-day age is used regardless of the stored TTL; for
        // example, a 3-day-old check-in refreshes and a 1-day-old one does not.
        if (timeDiff > (LocalStorage.getInstance().isFeatureEnabled("config_check_in_ttl_feature_v2") ? lastAdConfigTtl : (long) 1000 * 60 * 60 * 24 * 2)) {
            if (!Headlines.isNetworkAvailable()) {
                ImageMedia.trace("Network is not available");
                return;
            }

            SdkHttpRequest config = new SdkHttpRequest("mads.amazon-adsystem.com/msdk/getConfig");
            config.headers.put("Accept", "application/json");

            Map<String, String> configRequestHeaders = new HashMap<>();
            try {
                JSONObject inputJSONObject = new JSONObject("{}");
                Iterator<String> keys =  inputJSONObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = inputJSONObject.get(key);
                    if (value instanceof String){
                        configRequestHeaders.put(key, String.valueOf(value));
                    }
                }
            } catch (RuntimeException | JSONException e) {
                ImageMedia.error("K2.x", "Failed to execute getConfigRequestHeaders method");
                RemoteLogger.logException(2, 1, "Failed to execute getConfigRequestHeaders method", e);
            }

            for (Map.Entry<String, String> entry : configRequestHeaders.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                config.headers.put(key, value);
            }

            // These query parameters go with every configuration request; "fp" and "testMode" are
            // fixed to "false".
            HashMap<Object, Object> configParams = new HashMap<>();
            configParams.put("appId", appId);
            configParams.put("sdkVer", Headlines.getSdkVersion());
            configParams.put("fp", "false");
            boolean isTestMode = false;
            configParams.put("testMode", Boolean.toString(isTestMode));

            AdapterUpdateDispatcher deviceInfo = AdapterUpdateDispatcher.buildDeviceInfo();
            deviceInfo.getClass();
            Object dinfoParam = new JSONObject();
            JSONObject deviceExtras = (JSONObject) deviceInfo.extras;
            Iterator<String> infoKeys = deviceExtras.keys();
            try {
                while (infoKeys.hasNext()) {
                    String key = infoKeys.next();
                    Object value = deviceExtras.get(key);
                    if (value instanceof String){
                        // Only String device values are sent, each URL-encoded as UTF-8; a failure
                        // part-way keeps the entries already added.
                        String encodedValue = URLEncoder.encode((String) value, "UTF-8");
                        ((JSONObject) dinfoParam).put(key, encodedValue);
                    }
                }
            } catch (Exception e) {
                ImageMedia.logError("Error converting to JsonGetSafe");
            }
            configParams.put("dinfo", dinfoParam);

            JSONObject packageInfo = (JSONObject) FeedStory.getInstance(MessageIdTask.context).packageJson;
            if (packageInfo != null) {
                configParams.put("pkg", packageInfo);
            }

            if (MessageIdTask.mediationParams != null && MessageIdTask.mediationParams.containsKey(
                    "mediationName")) {
                // mediationName is added only when a non-empty name is set in the mediation map.
                String mediationName = (String) MessageIdTask.mediationParams.get("mediationName");
                if (!Headlines.isNullOrEmpty(mediationName)) {
                    configParams.put("mediationName", mediationName);
                }
            }

            // The stored rate is a percentage, so 25 becomes 0.25 and the distribution value is
            // sent on about a quarter of requests.
            int configSampleRate = LocalStorage.getInt(1, "distribution_pixel", "sample_rates");
            float randomSample = (float) configSampleRate / 100;
            if (Math.random() <= randomSample) {
                String distribution = MessageIdTask.distribution;
                if (!Headlines.isNullOrEmpty(distribution)) {
                    configParams.put("distribution", distribution);
                }
            }

            SecureRandom segmentRandom = new SecureRandom();
            // nextInt(1000) gives 0 to 999, so the segment id is always between 1 and 1000.
            configParams.put("segmentId", segmentRandom.nextInt(1000) + 1);
            configParams.put("os", "android");
            configParams.put("osVersion", Build.VERSION.RELEASE);


            config.params = configParams;

            try {
                // The timer is stopped only when execute returns normally; the finally block
                // records the metric whether or not the request failed.
                reporter.startTimer(duration);
                config.execute();
                reporter.stopTimer(duration);

                if (Headlines.isNullOrEmpty(config.response)) {
                    throw new Exception("Config Response is null");
                }
                // Its boolean result is not used here; a failed apply is caught below and logged.
                applyAdConfig(config.response, timeNow);
            } catch (Exception e) {
                ImageMedia.logError("Error fetching DTB config: " + e.toString());
                RemoteLogger.logException(1, 1, "Error fetching DTB config:", e);
            } finally {
                if (reporter != null) {
                    reporter.record(duration);
                }
            }
            // configure the remote analytics logger
            try {
                LocalStorage e = LocalStorage.getInstance();
                e.reload();
                float samplingRate = (float) LocalStorage.getInt(1, "sampling_rate", "analytics") / 100;
                String url = LocalStorage.getString("url", "", "analytics");
                String key = LocalStorage.getString("api_key", "", "analytics");
                // Initial logger values are assigned only when the logger has no context or is not
                // enabled; the values read from local storage then overwrite sampling, URL and key
                // in both cases.
                if (!(RemoteLogger.context != null && RemoteLogger.enabled)) {
                    RemoteLogger.context = MessageIdTask.context;
                    RemoteLogger.apiKey = "API_KEY_PLACEHOLDER";
                    RemoteLogger.setSamplingRate(1);
                    RemoteLogger.url = "https://prod.cm.publishers.advertising.a2z.com/logrecord/putlog";
                    RemoteLogger.extraInfo = "";
                    new HashMap<>();
                    String sdkVersion = Headlines.getSdkVersion();
                    if (sdkVersion != null && !sdkVersion.trim().isEmpty()) {
                        RemoteLogger.version = sdkVersion.trim();
                    } else {
                        RemoteLogger.version = "1.0";
                    }
                }
                RemoteLogger.setSamplingRate((int) (samplingRate));
                // Blank or missing stored values fall back to the built-in URL and key.
                RemoteLogger.url = (url == null || url.trim().isEmpty()) ? "https://prod.cm.publishers.advertising.a2z.com/logrecord/putlog" : url;
                RemoteLogger.apiKey = (key == null || key.trim().isEmpty()) ? "API_KEY_PLACEHOLDER" : key;
            } catch (RuntimeException e) {
                ImageMedia.notice("Error when reading client config file for APSAndroidShared library" + e.toString());
            }
        } else {

            ImageMedia.trace("No config refresh required");
        }
    }

    /**
     * The delegate must be a Service; checkInitialized is called before the prompt type is
     * returned.
     */
    public PromptType createServiceComponent() {
        PromptType promptType = ServiceComponent.create((Service)delegate, null, null).promptType;
        ServiceComponent.checkInitialized(promptType);
        return promptType;
    }

    /**
     * A null message returns Done without broadcasting. Otherwise the message is cached before its
     * id is broadcast, so receivers can look the message up by that id; the delegate must be an
     * Activity for the broadcaster lookup.
     */
    @Override
    public Object sendMessageIntent(Object value, PendingResult pendingResult) {
        Message message = (Message)value;
        Done unit;
        if (message == null) {
            unit = Done.INSTANCE;
        } else {
            MessageCache.cacheMessage(message);
            Intent intent = new Intent("com.fentetec.mobile.sdk.MessageIntent");
            intent.putExtra("com.fentetec.mobile.sdk.MESSAGE_ID", message.i());
            LocalBroadcaster.getInstance((Activity)delegate).sendBroadcast(intent);
            unit = Done.INSTANCE;
        }
        return unit;
    }

    /**
     * Replaces the delegate, which logAnalyticsEvent then reads as the receiver; a null receiver
     * turns later events into no-ops. Level 3 is Log.DEBUG.
     */
    @Override
    public void registerAnalyticsReceiver(AnalyticsReceiver analyticsEventReceiver) {
        delegate = analyticsEventReceiver;
        if(Log.isLoggable("FirebaseCrashlytics", 3))
        {
            Log.d("FirebaseCrashlytics", "Registered Firebase Analytics event receiver for breadcrumbs", null);
        }
    }

    /**
     * Slides the child fully off screen and hides it; if the behaviour's check on the child fails,
     * the view is left untouched and false is returned.
     */
    @Override
    public boolean swipeOffView(View child) {
        SwipeDismissBehavior swipeDismissBehavior = (SwipeDismissBehavior)delegate;
        int targetLeft = 0;
        boolean w = swipeDismissBehavior.r(child);

        if(!w)
            return false;
        Field field = DisplayTime.cachedField;
        boolean dir = ViewSupport.getLayoutDirection(child) == 1;
        // The sign depends on the swipe setting and the layout direction: for a 300-pixel child in
        // left-to-right layout with d equal to 1, the offset is -300, while with d equal to 0 it
        // is +300.
        if ((swipeDismissBehavior.d == 0 && dir) || (swipeDismissBehavior.d == 1 && !dir))
            targetLeft = 1;
        targetLeft = targetLeft != 0 ? -child.getWidth() : child.getWidth();
        child.offsetLeftAndRight(targetLeft);
        child.setAlpha(0.0f);
        return true;
    }

    /**
     * Logs the error code and message, then hands the activity held in the delegate to
     * MessageActivity.n with true.
     */
    @Override
    public Done onMessageFetchFailed(FetchError error) {
        ApiClient.get().logger.log(MessageActivity.g(), Builders.newBuilder("Failed to fetch Message for MessageActivity: ").append(error.getCode()).append(' ').append(error.getMessage()).toString());
        MessageActivity.n((MessageActivity)delegate, true);
        return Done.INSTANCE;
    }

    @Override
    public String[] getSupportedFeatures2() {
        return ((WebViewProviderFactoryBoundaryInterface)delegate).getSupportedFeatures();
    }

    /**
     * The result is the host width minus its right padding, for example 1080 minus 32 gives 1048.
     */
    @Override
    public int getRemainingCount() {
        return ((LayoutHost)delegate).width - ((LayoutHost)delegate).getPaddingRight();
    }

    /**
     * Removes only callbacks posted with this menu as token, which is how postDelayedAction posts
     * them.
     */
    @Override
    public void removeDelayedCallbacks(MenuModel menu, MenuEntry item) {
        ((CascadingPopup)delegate).handler.removeCallbacksAndMessages(menu);
    }

    @Override
    public WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter() {
        // The raw converter from the provider is wrapped in a proxy that implements the boundary
        // interface.
        return (WebkitToCompatConverterBoundaryInterface) CompatUtils.newProxy(WebkitToCompatConverterBoundaryInterface.class, ((WebViewProviderFactoryBoundaryInterface)delegate).getWebkitToCompatConverter());
    }

    @Override
    public ContentData buildContentInfo() {
        // The delegate must be a ContentInfo.Builder; the built object is wrapped twice before it
        // is returned.
        return new ContentData(new ResponseStore(((ContentInfo.Builder)delegate).build()));
    }

    /**
     * Holds a copy of the Bundle, so keys later added to or removed from the caller's Bundle do
     * not show through.
     */
    public NotificationChannel2(Bundle data) {
        if (data == null) {
            throw new NullPointerException("data");
        } else {
            this.delegate = new Bundle(data);
        }
    }

    @Override
    public Object mapToOptional(Object body) throws IOException {
        // A null result from the wrapped converter becomes an empty Optional rather than null; an
        // IOException from it is passed on.
        return java.util.Optional.ofNullable(((BodyConverter)delegate).mapToOptional((ResponsePayload) body));
    }

    public NotificationChannel2(ClipData clipData, int source) {
        delegate = IA.h(clipData, source);
    }

    /**
     * True for "1" or, ignoring case, "true"; null, "0", "yes" and any other value give false.
     */
    public boolean getBooleanParam(String paramKeyName) {
        String paramValue = this.getBundleString(paramKeyName);
        return "1".equals(paramValue) || Boolean.parseBoolean(paramValue);
    }

    /**
     * Sends the event as a breadcrumb string prefixed with "$A$:", along with the milliseconds
     * elapsed since the core started, to the controller's worker. Nothing is sent when no receiver
     * is registered, and serialization failures are only logged.
     */
    @Override
    public void logAnalyticsEvent(Bundle eventParams, String eventName) {
        AnalyticsReceiver provider = (AnalyticsReceiver)delegate;
        if (provider != null) {
            try {
                String event = "$A$:" + buildEventJson(eventParams, eventName);
                ReportCore crashlyticsCore = provider.core;
                long spentTime = System.currentTimeMillis() - crashlyticsCore.startTime;
                ReportController crashlyticsController = crashlyticsCore.controller;
                crashlyticsController.getClass();
                crashlyticsController.worker.submit(new BreadcrumbTask(crashlyticsController, spentTime, event));
            } catch (JSONException serializationException) {
                Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.", null);
            }

        }
    }

    @Override
    public int getChildCount() {
        return ((LayoutHost)delegate).getPaddingLeft();
    }

    @Override
    public View getChildAt(int index) {
        return ((LayoutHost)delegate).getChildAt(index);
    }

    @Override
    public void setLinkUri(Uri linkUri) {
        IA.p((ContentInfo.Builder)delegate, linkUri);
    }

    @Override
    public void setContentFlags(int flags) {
        IA.o((ContentInfo.Builder)delegate, flags);
    }

    /**
     * Returns without forwarding while the toolbar's overflow menu is shown; otherwise every
     * provider in the toolbar's list is handed the menu.
     */
    @Override
    public void notifyToolbarItems(MenuModel menu) {
        Toolbar toolbar = (Toolbar)delegate;
        OverflowPresenter presenter = toolbar.y.Q;
        if (presenter != null && presenter.isOverflowShowing()) {
            return;
        }

        Iterator iterator = toolbar.h0.a.iterator();
            while (iterator.hasNext()) {
                androidx.fragment.app.k_2 provider = (androidx.fragment.app.k_2) iterator.next();
                provider.a.h(menu);
            }
    }

    /**
     * Cancels all pending callbacks, then finds the shown entry for this menu and posts a runnable
     * for it and the entry after it, due in 200 ms. If the menu is not in the shown list, nothing
     * new is posted.
     */
    @Override
    public void postDelayedAction(MenuModel menu, MenuEntry item) {
        CascadingPopup toolbarItemCollectionHost = (CascadingPopup)delegate;
        Handler delayedHandler = toolbarItemCollectionHost.handler;
        // A null token removes every callback and message on the handler, not only those posted
        // for this menu.
        delayedHandler.removeCallbacksAndMessages((Object)null);
        ArrayList toolbarItemCollectionEntries = toolbarItemCollectionHost.shownMenus;
        int entriesSize = toolbarItemCollectionEntries.size();
        int startIndex = -1;
        int index = 0;
        // Linear search by identity: with shown menus [A, B, C] and menu B, startIndex is 1 and
        // the next entry is C; for C the next entry stays null.
        while (true) {
            if (index >= entriesSize) {
                break;
            } else {
                final ShownMenu next = (ShownMenu) toolbarItemCollectionEntries.get(index);
                if (menu == next.menu) {
                    startIndex = index;
                    break;
                } else {
                    ++index;
                }
            }
        }
        if (startIndex != -1) {
            ShownMenu nextEntry = null;
            if (startIndex + 1 < toolbarItemCollectionEntries.size()) {
                nextEntry = (ShownMenu) toolbarItemCollectionEntries.get(startIndex + 1);
            }

            DispatchRunnable runnable = new DispatchRunnable(this, nextEntry, item, menu, 9, false);
            long when = SystemClock.uptimeMillis() + 200;
            // Using the menu as token lets removeDelayedCallbacks cancel exactly this runnable.
            toolbarItemCollectionHost.handler.postAtTime(runnable, menu, when);
        }
    }

    /**
     * Always returns false, so the click is not reported as handled here.
     */
    @Override
    public boolean onMenuItemClicked(MenuModel menu, MenuItem item) {
        return false;
    }

    /**
     * Clamped at zero: with m=500, l=100 and n=50 the result is 350, and any negative difference
     * gives 0.
     */
    public int getSideSheetOffset() {
        SideSheetBehavior sheetBehavior = (SideSheetBehavior)delegate;
        return (Math.max(0, sheetBehavior.m - sheetBehavior.l - sheetBehavior.n));
    }

    /**
     * Returns null for a missing or empty value and for one that does not parse, for example "12a"
     * logs a warning and gives null.
     */
    public Integer getIntParam(String paramKeyName) {
        String paramValue = this.getBundleString(paramKeyName);

        Integer paramIntegerValue = null;
        if (!TextUtils.isEmpty(paramValue))
        {
            try
            {
                paramIntegerValue = Integer.parseInt(paramValue);
            }
            catch (NumberFormatException e)
            {
                Log.w("NotificationParams", "Couldn't parse value of " + stripNotificationPrefix(paramKeyName) + "(" + paramValue + ") into an int");
            }
        }
        return paramIntegerValue;
    }

    /**
     * Each entry is turned into a string through optString, so ["3", 5] gives {"3","5"}; a missing
     * or malformed array gives null, which getLocalizedBody reads as "no arguments".
     */
    public Object[] getLocalizationArgs(String bodyKey)
    {
        JSONArray jArray = this.getJsonArrayParam(bodyKey.concat("_loc_args"));
        if (jArray == null)
        {
            return null;
        }


        String[] bodyArgs = new String[jArray.length()];

        for (int i = 0; i < bodyArgs.length; ++i)
        {
            bodyArgs[i] = jArray.optString(i);
        }

        return bodyArgs;
    }

    @Override
    public int  getLeftOffset(View child) {
        // Subtracts the decoration inset and the left margin, so left 40, inset 8 and margin 4
        // give 28.
        ItemLayoutParams layoutParams = (ItemLayoutParams) child.getLayoutParams();
        return child.getLeft() - layoutParams.decorInsets.left - layoutParams.leftMargin;
    }

    @Override
    public int  getRightOffset(View child) {
        // Adds the decoration inset and the right margin, so right 200, inset 8 and margin 4 give
        // 212.
        ItemLayoutParams layoutParams = (ItemLayoutParams) child.getLayoutParams();
        return child.getRight() + layoutParams.decorInsets.right + layoutParams.rightMargin;
    }

    /**
     * Returns null for a missing or empty value and logs malformed JSON instead of throwing, so
     * callers only have to check for null.
     */
    public JSONArray getJsonArrayParam(String key)
    {
        String jsonString = this.getBundleString(key);
        if (!TextUtils.isEmpty(jsonString))
        {
            try
            {

                return new JSONArray(jsonString);
            }
            catch (JSONException jsone)
            {


                Log.w("NotificationParams", "Malformed JSON for key " + stripNotificationPrefix(key) + ": " + jsonString + ", falling back to default");
            }
        }

        return null;
    }

    /**
     * Expects exactly three entries, a color string followed by the on and off durations. A wrong
     * count, an unparseable color or the rejected color value logs a warning and returns null.
     */
    public int[] getLightSettings()
    {


        JSONArray lightSettingsJson = this.getJsonArrayParam("gcm.n.light_settings");
        if (lightSettingsJson == null)
        {
            return null;
        }


        // color, on duration, off duration
        int[] lightSettings = new int[3];

        try
        {

            if (lightSettingsJson.length() != 3)
            {
                throw new JSONException("lightSettings don't have all three fields");
            }


            String lightColorString = lightSettingsJson.optString(0);

            // Color.parseColor throws IllegalArgumentException for an unknown color, which the
            // second catch logs.
            int lightColor = Color.parseColor(lightColorString);
            if (lightColor == -16777216)
            {
                throw new IllegalArgumentException("Transparent color is invalid");
            }
            lightSettings[0] = lightColor;
            // optInt gives 0 for unreadable entries, so a non-numeric duration becomes 0 rather
            // than failing.
            lightSettings[1] = lightSettingsJson.optInt(1);
            lightSettings[2] = lightSettingsJson.optInt(2);
            return lightSettings;
        }
        catch (JSONException noLightSettings)
        {
            Log.w("NotificationParams", "LightSettings is invalid: " + lightSettingsJson + ". Skipping setting LightSettings");
        }
        catch (IllegalArgumentException ex)
        {
            Log.w("NotificationParams", "LightSettings is invalid: " + lightSettingsJson + ". " + ex.getMessage() + ". Skipping setting LightSettings");
        }
        return null;
    }

    @Override
    public void setExtras(Bundle extras) {
        IA.q((ContentInfo.Builder)delegate, extras);
    }

}
