/*
 * Bundles many unrelated background jobs behind one Callable: the constructor stores an integer
 * selector and two untyped objects, and call() switches on the selector, casts both objects to the
 * types that branch expects, and runs it. The branches cover Room writes inside transactions,
 * reading and caching a WebView user agent, configuring WebSettings, paging through owned
 * subscriptions over a billing binder and reporting them to a listener, assembling ad objects from
 * futures, and sending or deleting cached crash reports. No state is shared between calls beyond
 * the three final fields. A caller must pair each selector with objects of exactly the cast types,
 * or call() throws ClassCastException.
 */
package tasks;

import adsclient.FlagRegistry;

import adsutil.AdsLog;
import adsutil.AdsSettings;
import adsutil.AdsState;
import adsutil.SuspendOwnerH;

import feed.FeedStory;

import billing.BillingClient;
import billing.BillingResponses;
import billing.PianoConfig;
import billing.PurchaseResult;
import billing.PurchaseResultBuilder;

import room.RoomDatabase;
import room.RoomSqlQuery;
import room.SharedSqlStatement;

import app.data.DurationConverter;
import app.data.HomeCollection;
import app.data.Story;

import core.Unit;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;

import com.android.billingclient.api.Purchase;
import com.ixmetor.app.data.AppDatabase_Impl;
import com.google.android.gms.internal.ads.Db;
import com.google.android.gms.internal.ads.Dk;
import com.google.android.gms.internal.ads.Ek;
import com.google.android.gms.internal.ads.Fa;
import com.google.android.gms.internal.ads.Fj;
import com.google.android.gms.internal.ads.Ga;
import com.google.android.gms.internal.ads.H2;
import com.google.android.gms.internal.ads.Ha;
import com.google.android.gms.internal.ads.Ia;
import com.google.android.gms.internal.ads.Ja;
import com.google.android.gms.internal.ads.Kx;
import com.google.android.gms.internal.ads.Pm;
import com.google.android.gms.internal.ads.Qb;
import com.google.android.gms.internal.ads.W5_2;
import com.google.android.gms.internal.ads.Zo;
import com.google.android.gms.internal.ads.Zw;
import com.google.android.gms.internal.ads.fk;
import com.google.android.gms.internal.ads.h3_2;
import com.google.android.gms.internal.ads.hc;
import com.google.android.gms.internal.ads.i2_2;
import com.google.android.gms.internal.ads.i6_2;
import com.google.android.gms.internal.ads.kh;
import com.google.android.gms.internal.ads.m3_2;
import com.google.android.gms.internal.ads.mc;
import com.google.android.gms.internal.ads.na;
import com.google.android.gms.internal.ads.nc;
import com.google.android.gms.internal.ads.oz;
import com.google.android.gms.internal.ads.pp;
import com.google.android.gms.internal.ads.q3_2;
import com.google.android.gms.internal.ads.qx;
import com.google.android.gms.internal.ads.rp;
import com.google.android.gms.internal.ads.sn;
import com.google.android.gms.internal.ads.tt;
import com.google.android.gms.internal.ads.vo;
import com.google.android.gms.internal.ads.xt;
import com.google.android.gms.internal.ads.xx;
import com.google.android.gms.internal.ads.yk;
import com.google.android.gms.internal.ads.z3_2;
import com.google.android.gms.internal.ads.zA;
import com.google.android.gms.internal.ads.zk;
import com.google.android.gms.internal.play_billing.T0_2;
import com.google.android.gms.internal.play_billing.W0_2;
import com.google.android.gms.internal.play_billing.c_2;
import com.google.android.gms.internal.play_billing.e_2;
import com.google.android.gms.internal.play_billing.h;
import com.google.android.gms.internal.play_billing.o_2;
import com.fentetec.mobile.sdk.internal.database.SdkDatabase;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roomutil.CursorUtil;
import roomutil.DbQueryUtil;
import roomutil.UuidConverter;
import sqlite.SqlStatement;
import analytics.AnalyticsSource;
import app.events.CustomEvent;
import app.events.SessionEvent;
import app.events.DeviceData;
import signals.ClickSignalSource;
import signals.SignalGenerator;
import outcome.PurchaseOutcome;
import listeners.PurchaseListener;
import listeners.StreamHolder;
import recirc.RecircHolder;
import app.crashlytics2.DatabaseHolder;
import app.crashlytics2.EventFileStore;
import time.TimeAmount;
import runtime.MessageRuntime;
import crash.CrashHolder;
import crash.CrashReporter;
import async.Deferred;
import async.PendingTask;
import collection.DataCollectionHelper;
import flags.FeatureFlags;

/**
 * Runs one of several background tasks, selected by {@code kind}, on {@code target} and {@code argument}.
 */
public final class CachedPage implements Callable {
    /**
     * Picks the branch call() runs. Only 3 and 6 through 28 have their own case; any other value,
     * such as 4, 5 or 29, falls to the default branch.
     */
    public final int kind;
    /**
     * Meaning depends on kind: a DAO for 3, an application Context for 6 and 7, a BillingClient
     * for 10, a crash holder for 28, and so on.
     */
    public final Object target;
    /**
     * Second input whose type also depends on kind, such as the row id for 3, a listener for 10 or
     * a Boolean for 28.
     */
    public final Object argument;

    /**
     * Stores the values as given without checking them, so a mismatch between kind and object
     * types only shows when call() casts them.
     */
    public CachedPage(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    // Same as above with the objects passed in reverse order; the flag only selects this overload.
    public CachedPage(int kind, Object argument, boolean reversed, Object target) {
        this.kind = kind;
        this.argument = argument;
        this.target = target;
    }

    @Override
    public final Object call() throws InterruptedException, ExecutionException, TimeoutException {
        switch (this.kind) {
            // Deletes through a shared prepared statement, binding the id as its single parameter.
            case 3:
                DeviceDao deleteDao = (DeviceDao) this.target;
                SharedSqlStatement sharedSqlStatement = deleteDao.deleteDevice;
                // The acquired statement is released in the finally block, so the shared statement
                // returns to the DAO even when the update throws.
                SqlStatement statement = sharedSqlStatement.acquire();
                String id = (String) this.argument;
                // A null id is bound as SQL NULL instead of being passed to bindString.
                if (id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, id);
                }
                RoomDatabase deleteDatabase = deleteDao.database;
                // setTransactionSuccessful is reached only if the update returns normally;
                // otherwise endTransaction ends the transaction without marking it successful.
                deleteDatabase.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    deleteDatabase.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    deleteDatabase.endTransaction();
                    sharedSqlStatement.release(statement);
                }
            // The target is the app Context and the argument a Play Services Context or null; the
            // preference file used depends on which one is available.
            case 6:
                Context context = (Context) this.target;
                Context playServicesContext = (Context) this.argument;
                SharedPreferences sharedPreferences;
                boolean fromLocalCache;
                if (playServicesContext != null) {
                    AdsLog.debug("Attempting to read user agent from Google Play Services.");
                    sharedPreferences = playServicesContext.getSharedPreferences("admob_user_agent", 0);
                    // Marks that the preferences came from the Play Services context, so a value
                    // derived below is not written back into them.
                    fromLocalCache = false;
                } else {
                    AdsLog.debug("Attempting to read user agent from local cache.");
                    sharedPreferences = context.getSharedPreferences("admob_user_agent", 0);
                    fromLocalCache = true;
                }
                // A missing key and a stored empty string are treated alike, both leading to the
                // WebSettings fallback.
                String userAgent = sharedPreferences.getString("user_agent", "");
                if (TextUtils.isEmpty(userAgent)) {
                    AdsLog.debug("Reading user agent from WebSettings");
                    // Always uses the app Context, even when the preferences came from the Play
                    // Services context.
                    userAgent = WebSettings.getDefaultUserAgent(context);
                    // Only the local cache is filled, so the next call without a Play Services
                    // context finds the stored value and skips WebSettings.
                    if (fromLocalCache) {
                        sharedPreferences.edit().putString("user_agent", userAgent).apply();
                        AdsLog.debug("Persisting user agent.");
                    }
                }
                return userAgent;
            // Configures the WebSettings passed as argument and returns TRUE on every path.
            case 7:
                AdsSettings adSettings = SuspendOwnerH.adSettings;
                WebSettings webSettings = (WebSettings) this.argument;
                // Places the WebView database inside the app's own database directory under a
                // fixed file name before enabling database storage.
                webSettings.setDatabasePath(((Context) this.target).getDatabasePath("com.google.android.gms.ads.db").getAbsolutePath());
                webSettings.setDatabaseEnabled(true);
                webSettings.setDomStorageEnabled(true);
                // Hides the on-screen zoom buttons while built-in and gesture zoom stay enabled.
                webSettings.setDisplayZoomControls(false);
                webSettings.setBuiltInZoomControls(true);
                webSettings.setSupportZoom(true);
                // Text zoom is forced to 100 percent only while the flag is on; otherwise the
                // WebView's existing text zoom is left as it is.
                if (((Boolean) FlagRegistry.instance.store.get(W5_2.y0)).booleanValue()) {
                    webSettings.setTextZoom(100);
                }
                webSettings.setAllowContentAccess(false);
                return Boolean.TRUE;
            case 8:
                // Passes the target string to the click-signal source and returns its result
                // unchanged.
                return ((ClickSignalSource) this.argument).getClickSignals((String) this.target);
            case 9:
                // Calls the generator with its own context plus four values read from the target.
                return ((SignalGenerator) this.argument).generateSignals(((SignalGenerator) this.argument).context, ((Qb) this.target).y, ((Qb) this.target).z, ((Qb) this.target).A, ((Qb) this.target).B);
            // Lists owned subscriptions page by page over the billing service binder, then reports
            // the outcome to the listener held in argument.
            case 10:
                BillingClient billingClient = (BillingClient) this.target;
                o_2.d("BillingClient", "Querying owned items, item type: ".concat("subs"));
                ArrayList purchases = new ArrayList();
                // Reads the same flag that later selects the extended request, so
                // enablePendingPurchases is only sent when the extra-params Bundle is sent.
                boolean pendingPurchasesEnabled = billingClient.extraParamsSupported;
                // getClass() throws NullPointerException when the params are null, so the query
                // stops before any binder call.
                billingClient.pendingPurchasesParams.getClass();
                billingClient.pendingPurchasesParams.getClass();
                String libraryVersion = billingClient.libraryVersion;
                Bundle extraParams = new Bundle();
                extraParams.putString("playBillingLibraryVersion", libraryVersion);
                if (pendingPurchasesEnabled) {
                    extraParams.putBoolean("enablePendingPurchases", true);
                }
                // Null requests the first page; each later request carries the token returned by
                // the previous response.
                String continuationToken = null;
                kh queryResult;
                // The label lets a purchase decoding failure inside the inner for loop leave this
                // outer paging loop directly.
                queryLoop:
                while (true) {
                    Bundle bundle;
                    try {
                        if (billingClient.extraParamsSupported) {
                            // The extended request sends API version 19 or 9 under transaction
                            // code 11 together with the extra-params Bundle; the legacy request
                            // sends version 3 under code 4 without any Bundle.
                            int apiVersion = billingClient.apiV19Supported ? 19 : 9;
                            String packageName = billingClient.context.getPackageName();
                            T0_2 billingService = (T0_2) billingClient.service;
                            Parcel request = billingService.U();
                            request.writeInt(apiVersion);
                            request.writeString(packageName);
                            request.writeString("subs");
                            request.writeString(continuationToken);
                            int parcelableFlag = W0_2.a;
                            // Writes the non-null marker that, in the usual AIDL parcel layout,
                            // precedes a parcelable.
                            request.writeInt(1);
                            extraParams.writeToParcel(request, 0);
                            Parcel reply = billingService.h0(11, request);
                            bundle = (Bundle) W0_2.a(reply, Bundle.CREATOR);
                            // The reply parcel is recycled once the Bundle has been read from it.
                            reply.recycle();
                        } else {
                            String packageName = billingClient.context.getPackageName();
                            T0_2 billingService = (T0_2) billingClient.service;
                            Parcel request = billingService.U();
                            request.writeInt(3);
                            request.writeString(packageName);
                            request.writeString("subs");
                            request.writeString(continuationToken);
                            Parcel reply = billingService.h0(4, request);
                            bundle = (Bundle) W0_2.a(reply, Bundle.CREATOR);
                            reply.recycle();
                        }
                    } catch (Exception e) {
                        PurchaseResult purchaseResult3 = BillingResponses.FAILED;
                        billingClient.log(PianoConfig.logEntry(52, 9, purchaseResult3));
                        o_2.f("BillingClient", "Got exception trying to get purchasesm try to reconnect", e);
                        queryResult = new kh(4, purchaseResult3, false, null);
                        break;
                    }
                    // Checks run in order: null bundle gives 54, non-zero response code 23, any of
                    // the three keys missing 55, then a null item, data or signature list gives
                    // 56, 57 or 58; otherwise the outcome is OK with code 1.
                    PurchaseResult errorResult = BillingResponses.ERROR;
                    PurchaseOutcome outcome;
                    if (bundle == null) {
                        o_2.e("BillingClient", "getPurchase() got null owned items list");
                        outcome = new PurchaseOutcome(errorResult, 54);
                    } else {
                        int responseCode = o_2.a(bundle, "BillingClient");
                        String debugMessage = o_2.c(bundle, "BillingClient");
                        PurchaseResultBuilder builder = PurchaseResult.newBuilder();
                        builder.responseCode = responseCode;
                        builder.debugMessage = debugMessage;
                        PurchaseResult responseResult = builder.build();
                        if (responseCode != 0) {
                            o_2.e("BillingClient", "getPurchase() failed. Response code: " + responseCode);
                            outcome = new PurchaseOutcome(responseResult, 23);
                        } else if (bundle.containsKey("INAPP_PURCHASE_ITEM_LIST")
                                && bundle.containsKey("INAPP_PURCHASE_DATA_LIST")
                                && bundle.containsKey("INAPP_DATA_SIGNATURE_LIST")) {
                            ArrayList<String> itemList = bundle.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                            ArrayList<String> dataList = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                            ArrayList<String> signatures = bundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                            if (itemList == null) {
                                o_2.e("BillingClient", "Bundle returned from getPurchase() contains null SKUs list.");
                                outcome = new PurchaseOutcome(errorResult, 56);
                            } else if (dataList == null) {
                                o_2.e("BillingClient", "Bundle returned from getPurchase() contains null purchases list.");
                                outcome = new PurchaseOutcome(errorResult, 57);
                            } else if (signatures == null) {
                                o_2.e("BillingClient", "Bundle returned from getPurchase() contains null signatures list.");
                                outcome = new PurchaseOutcome(errorResult, 58);
                            } else {
                                outcome = new PurchaseOutcome(BillingResponses.OK, 1);
                            }
                        } else {
                            o_2.e("BillingClient", "Bundle returned from getPurchase() doesn't contain required fields.");
                            outcome = new PurchaseOutcome(errorResult, 55);
                        }
                    }
                    PurchaseResult purchaseResult = (PurchaseResult) outcome.result;
                    // Compares against the OK constant by reference, so any other result object
                    // logs its code and ends the query with no purchase list.
                    if (purchaseResult != BillingResponses.OK) {
                        billingClient.log(PianoConfig.logEntry(outcome.code, 9, purchaseResult));
                        queryResult = new kh(4, purchaseResult, false, null);
                        break;
                    }
                    ArrayList<String> skuList = bundle.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                    ArrayList<String> purchaseDataList = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    ArrayList<String> signatureList = bundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                    boolean missingToken = false;
                    // The three lists are read in parallel by index, and the size of the data list
                    // sets the number of iterations.
                    for (int i = 0; i < purchaseDataList.size(); i++) {
                        String purchaseData = purchaseDataList.get(i);
                        String signature = signatureList.get(i);
                        o_2.d("BillingClient", "Sku is owned: ".concat(String.valueOf(skuList.get(i))));
                        Purchase purchase;
                        // One undecodable purchase ends the whole query with log code 51, dropping
                        // the purchases gathered from earlier pages.
                        try {
                            purchase = new Purchase(purchaseData, signature);
                        } catch (JSONException e) {
                            o_2.f("BillingClient", "Got an exception trying to decode the purchase!", e);
                            PurchaseResult decodeError = BillingResponses.ERROR;
                            billingClient.log(PianoConfig.logEntry(51, 9, decodeError));
                            queryResult = new kh(4, decodeError, false, null);
                            break queryLoop;
                        }
                        // A purchase with an empty token is still added; the problem is logged as
                        // code 26 once per page after the loop.
                        if (TextUtils.isEmpty(purchase.d())) {
                            o_2.e("BillingClient", "BUG: empty/null token!");
                            missingToken = true;
                        }
                        purchases.add(purchase);
                    }
                    if (missingToken) {
                        billingClient.log(PianoConfig.logEntry(26, 9, BillingResponses.ERROR));
                    }
                    // A missing or empty token ends paging with OK and the purchases from every
                    // page; for example, a first page that returns a token followed by a second
                    // page without one costs two binder calls, and both pages end up in the list.
                    continuationToken = bundle.getString("INAPP_CONTINUATION_TOKEN");
                    o_2.d("BillingClient", "Continuation token: ".concat(String.valueOf(continuationToken)));
                    if (TextUtils.isEmpty(continuationToken)) {
                        queryResult = new kh(4, BillingResponses.OK, false, purchases);
                        break;
                    }
                }
                // A non-null list marks success; on every failure path the listener instead
                // receives the failure result together with h.C.
                ArrayList ownedPurchases = (ArrayList) queryResult.z;
                if (ownedPurchases != null) {
                    ((PurchaseListener) this.argument).onPurchasesQueried((PurchaseResult) queryResult.A, ownedPurchases);
                } else {
                    PurchaseListener purchaseListener = (PurchaseListener) this.argument;
                    PurchaseResult failedResult = (PurchaseResult) queryResult.A;
                    c_2 listSupport = e_2.z;
                    purchaseListener.onPurchasesQueried(failedResult, h.C);
                }
                return null;
            case 11:
                // Inserts the HomeCollection through the feed DAO inside one transaction, which is
                // committed only if the insert returns.
                ArticleRecircData articleRecircData = (ArticleRecircData) ((FeedStory) this.target).dao;
                RoomDatabase homeDatabase = (AppDatabase_Impl) ((FeedStory) this.target).database;
                homeDatabase.beginTransaction();
                try {
                    articleRecircData.insert((HomeCollection) this.argument);
                    homeDatabase.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    homeDatabase.endTransaction();
                }
            case 12:
                // Inserts the whole list in one transaction, so a failure partway through leaves
                // none of it committed.
                ArticleRecircData recircDao = (ArticleRecircData) ((RecircHolder) this.target).dao;
                RoomDatabase recircDatabase = (AppDatabase_Impl) ((RecircHolder) this.target).database;
                recircDatabase.beginTransaction();
                try {
                    recircDao.insertAll((List) this.argument);
                    recircDatabase.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    recircDatabase.endTransaction();
                }
            case 13:
                // Binds the TimeAmount, converted to a long, as the statement's only parameter and
                // runs it inside a transaction.
                SdkSqlStatement sdkSqlStatement = (SdkSqlStatement) ((DatabaseHolder) this.target).fifth;
                SqlStatement durationStatement = sdkSqlStatement.acquire();
                DurationConverter durationConverter = (DurationConverter) ((DatabaseHolder) this.target).third;
                TimeAmount timeAmount = (TimeAmount) this.argument;
                durationStatement.bindLong(1, durationConverter.toLong(timeAmount));
                RoomDatabase durationDatabase = (AppDatabase_Impl) ((DatabaseHolder) this.target).first;
                durationDatabase.beginTransaction();
                try {
                    durationStatement.executeUpdateDelete();
                    durationDatabase.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    durationDatabase.endTransaction();
                    // Returns the shared statement after the transaction ends, on both the success
                    // path and the exception path.
                    sdkSqlStatement.release(durationStatement);
                }
            case 14:
                // Batch insert of the list in one transaction through the message DAO.
                MessageIdTask messageIdTask = (MessageIdTask) ((DatabaseHolder) this.target).second;
                RoomDatabase messageDatabase = (AppDatabase_Impl) ((DatabaseHolder) this.target).first;
                messageDatabase.beginTransaction();
                try {
                    messageIdTask.insertAll((List) this.argument);
                    messageDatabase.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    messageDatabase.endTransaction();
                }
            case 15:
                // Single-row variant of the insert above, taking one Story.
                MessageIdTask storyTask = (MessageIdTask) ((DatabaseHolder) this.target).second;
                Object storyValue = this.argument;
                RoomDatabase storyDatabase = (AppDatabase_Impl) ((DatabaseHolder) this.target).first;
                storyDatabase.beginTransaction();
                try {
                    storyTask.insert((Story) storyValue);
                    storyDatabase.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    storyDatabase.endTransaction();
                }
            case 16:
                // Blocks until the pending future finishes; a failure inside it surfaces here as
                // ExecutionException.
                Future future = ((z3_2) this.argument).k;
                if (future != null) {
                    future.get();
                }
                Zw zw = ((z3_2) this.argument).j;
                if (zw != null) {
                    try {
                        H2 h2 = (H2) this.target;
                        // Holds the target's monitor while its a() method is called with the bytes
                        // and their length.
                        synchronized (h2) {
                            xx builder = (H2) this.target;
                            byte[] bytes = zw.e();
                            builder.a(bytes, bytes.length, qx.b);
                        }
                    } catch (Kx | NullPointerException unused) {
                    }
                }
                return null;
            case 17:
                // Caches one entry per Context in a WeakHashMap, so an entry is dropped once its
                // Context is no longer strongly reachable.
                q3_2 cache = (q3_2) this.target;
                Context targetContext = (Context) this.argument;
                Ja ja = (Ja) ((WeakHashMap) cache.z).get(targetContext);
                // A cached entry is reused while it has not expired.
                boolean fresh = false;
                if (ja != null) {
                    // The entry counts as fresh while ja.a plus the configured value is at least
                    // the current time; with ja.a at 1000 and a configured 500, a clock reading of
                    // 1400 keeps it and 1600 does not.
                    long expiry = ((Long) i6_2.a.o()).longValue() + ja.a;
                    // getClass() acts only as a null check on the clock; the time itself comes
                    // from System.currentTimeMillis.
                    MessageRuntime.instance.clock.getClass();
                    fresh = expiry >= System.currentTimeMillis();
                }
                Ia ia;
                if (fresh) {
                    // A fresh entry passes its stored ja.b into the new Ha; a stale or missing
                    // entry builds Ha from the Context alone.
                    Ha ha2 = new Ha(targetContext, ja.b);
                    ia = ha2.a();
                } else {
                    Ha ha = new Ha(targetContext);
                    ia = ha.a();
                }
                ((WeakHashMap) cache.z).put(targetContext, new Ja(ia));
                return ia;
            case 18:
                // Passes the target Context and the fixed name string to Db.m and casts the result
                // to String.
                return (String) ((Db) this.argument).m((Context) this.target, "getAppInstanceId");
            case 19:
                i2_2 source = (i2_2) this.argument;
                // Both get() calls block until their values are ready before Fa is built.
                Bundle extras = (Bundle) ((Zo) this.target).A.get();
                String signalValue = (String) ((xt) ((oz) source.g).c()).get();
                // True only when the registry flag is on and the AdsState reports itself enabled.
                boolean gatedFlag = ((Boolean) FlagRegistry.instance.store.get(W5_2.g6)).booleanValue() && ((AdsState) source.j).isEnabled();
                boolean sourceFlag = ((vo) source.k).b();
                return new Fa(extras, (hc) source.c, (ApplicationInfo) source.d, (String) source.e, (ArrayList) source.a, (PackageInfo) source.f, signalValue, (String) source.h, null, null, gatedFlag, sourceFlag);
            case 20:
                Fj fj = (Fj) this.argument;
                fj.e.c(Boolean.TRUE);
                pp pp = (pp) this.target;
                pp.b(true);
                rp rp = pp.j();
                fj.p.b(rp);
                return null;
            case 21:
                StreamHolder streamHolder = (StreamHolder) this.argument;
                Fa fa = (Fa) this.target;
                fk loader = (fk) streamHolder.loader;
                nc stream;
                // Under the loader's lock the start-up runs at most once: the first caller sets A,
                // stores the Fa and registers the callback, and every later caller reuses
                // loader.y.
                synchronized (loader.z) {
                    if (loader.A) {
                        stream = loader.y;
                    } else {
                        loader.A = true;
                        loader.C = fa;
                        loader.D.n();
                        loader.y.y.a(new h3_2(loader, 28), mc.f);
                        stream = loader.y;
                    }
                }
                // Waits at most the number of seconds held in flag A4 (a value of 5 means up to
                // five seconds), else TimeoutException; the Integer is unboxed and widened to
                // long.
                return (InputStream) stream.y.get((long) (Integer) FlagRegistry.instance.store.get(W5_2.A4), TimeUnit.SECONDS);
            case 22:
                return ((m3_2) this.argument).b.e((Context) this.target);
            case 23:
                // Same bounded wait as above, without the once-only start-up guard.
                return (InputStream) ((nc) ((fk) ((na) this.argument).C).b((Fa) this.target)).y.get((long) (Integer) FlagRegistry.instance.store.get(W5_2.A4), TimeUnit.SECONDS);
            case 24:
                JSONObject json = (JSONObject) ((Zo) this.argument).A.get();
                // Blocks on both futures and combines their values into an Ek.
                return new Ek(json, (Ga) ((Zo) this.target).A.get());
            case 25:
                Dk dk = (Dk) ((Zo) this.argument).A.get();
                Object holder = ((tt) this.target).y;
                // Waits for the Dk, then pairs it with the two values held by the target.
                return new zk(dk, ((yk) holder).b, ((yk) holder).a);
            case 26:
                // Collects the non-null JSONObjects from the futures in list order; a future
                // already completed returns the same value on its second get().
                JSONArray results = new JSONArray();
                Iterator resultIterator = ((ArrayList) this.argument).iterator();
                while (resultIterator.hasNext()) {
                    Future jsonFuture = (xt) resultIterator.next();
                    if (((JSONObject) jsonFuture.get()) != null) {
                        results.put(jsonFuture.get());
                    }
                }
                Pm pm = null;
                // With three futures of which one yields null, the array holds two objects; if
                // every future yields null, null is returned instead of a Pm.
                if (results.length() != 0) {
                    pm = new Pm(3, results.toString(), (Bundle) this.target);
                }
                return pm;
            case 27:
                Iterator listenerIterator = ((ArrayList) this.argument).iterator();
                while (listenerIterator.hasNext()) {
                    // Waits for each future in order and applies each non-null result to the
                    // target.
                    sn sn = (sn) ((xt) listenerIterator.next()).get();
                    if (sn != null) {
                        sn.a(this.target);
                    }
                }
                // Returns the same target object, so callers can chain on it.
                return this.target;
            case 28:
                // True sends the cached crash reports; false deletes them.
                if (((Boolean) this.argument).booleanValue()) {
                    // Level 3 is Log.DEBUG; the message is logged only when that level is enabled
                    // for the tag.
                    if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                        Log.d("FirebaseCrashlytics", "Sending cached crash reports...", null);
                    }
                    boolean tokenValid = ((Boolean) this.argument).booleanValue();
                    DataCollectionHelper dataCollectionHelper = ((CrashReporter) ((CrashHolder) this.target).reporter).dataCollection;
                    if (tokenValid) {
                        ((Deferred) dataCollectionHelper.collectionTask).complete(null);
                        ExecutorService executorService = (ExecutorService) ((CrashReporter) ((CrashHolder) this.target).reporter).executors.executor;
                        zA continuation = new zA(this, executorService, false);
                        // Runs the continuation on the crash executor after the pending task, and
                        // returns the chained task to the caller.
                        PendingTask task = ((PendingTask) ((CrashHolder) this.target).pendingTask).chain(executorService, continuation);
                        return task;
                    }
                    throw new IllegalStateException("An invalid data collection token was used.");
                }
                // Level 2 is Log.VERBOSE.
                if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                    Log.v("FirebaseCrashlytics", "Deleting cached crash reports...", null);
                }
                // Deletes only the report files that pass the reporter's filter; other files in
                // that directory stay.
                for (File file : (List<File>) DatabaseHolder.toList(((File) ((CrashReporter) ((CrashHolder) this.target).reporter).fileStore.directory).listFiles(CrashReporter.reportFilter))) {
                    file.delete();
                }
                CrashReporter crashReporter = (CrashReporter) ((CrashHolder) this.target).reporter;
                EventFileStore eventFileStore = (EventFileStore) crashReporter.sessionReports.store;
                DatabaseHolder files = eventFileStore.files;
                // Clears all files in the three session-report directories held by the event
                // store.
                EventFileStore.deleteAll(DatabaseHolder.toList(((File) files.fourth).listFiles()));
                EventFileStore.deleteAll(DatabaseHolder.toList(((File) files.fifth).listFiles()));
                EventFileStore.deleteAll(DatabaseHolder.toList(((File) files.sixth).listFiles()));
                // Completes the unsent-reports task once deletion is done, so anything waiting on
                // it can proceed.
                crashReporter.unsentReportsTask.complete(null);
                return FeatureFlags.forValue(null);
            default:
                // Any kind without its own case applies the flag named by argument to the target
                // with the value FALSE.
                CrashReporter.applyFlag((CrashReporter) this.target, (String) this.argument, Boolean.FALSE);
                return null;
        }
    }
}
