/*
 * Packs one deferred task into a Runnable: four untyped slots plus a caseId, which run() uses to
 * pick the task and the types to cast the slots to. The tasks cover ad loads that report
 * IllegalStateException under a label, merging request parameters, reading an entry through a
 * cache binder, closing a popup and acting on a menu item, recording worker progress in a database
 * transaction, and measurement-service calls. The constructors decide which argument lands in
 * which slot. Case 11 hands its work on by enqueueing a new instance with case 15.
 */
package dispatch;

import app.message.AppContextModule;

import tasks.WorkSpecDao;

import adparams.RequestParams;

import dao.WorkDatabaseHelper;

import ad.bridge.AdapterWrapper;

import reporting.QueueReporter;
import reporting.ReportingClient;

import util.Preconditions;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkDatabase_Impl;

import work.WorkData;
import work.WorkLogger;
import work.WorkState;

import com.google.android.gms.internal.ads.Ao;
import com.google.android.gms.internal.ads.C9;
import com.google.android.gms.internal.ads.F4_2;
import com.google.android.gms.internal.ads.I4;
import com.google.android.gms.internal.ads.J4_2;
import com.google.android.gms.internal.ads.K4;
import com.google.android.gms.internal.ads.L4_2;
import com.google.android.gms.internal.ads.M4_2;
import com.google.android.gms.internal.ads.N4_2;
import com.google.android.gms.internal.ads.O4_2;
import com.google.android.gms.internal.ads.Ol;
import com.google.android.gms.internal.ads.Uj;
import com.google.android.gms.internal.ads.X3_2;
import com.google.android.gms.internal.ads.Z3_2;
import com.google.android.gms.internal.ads.al;
import com.google.android.gms.internal.ads.gj;
import com.google.android.gms.internal.ads.hb;
import com.google.android.gms.internal.ads.lo;
import com.google.android.gms.internal.ads.m8_2;
import com.google.android.gms.internal.ads.mj;
import com.google.android.gms.internal.ads.n4_2;
import com.google.android.gms.internal.ads.nB;
import com.google.android.gms.internal.ads.na;
import com.google.android.gms.internal.ads.nb;
import com.google.android.gms.internal.ads.nc;
import com.google.android.gms.internal.ads.qo;
import com.google.android.gms.internal.ads.xb;
import com.google.android.gms.internal.measurement.W_2;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

import viewcompat.InsetsAnimation;
import viewcompat.InsetsDispatcher;

import menu.CascadingPopup;
import menu.MenuEntry;
import menu.MenuModel;
import menu.PopupHolder;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import model.ProgressEntry;
import model.WorkSpecEntry;
import model.WorkSpecStore;

import runtime.ProgressUpdater;
import runtime.ServiceCallTask;

import futures.ResultFuture;

import core.MeasurementUtils;

import availability.PlayServicesAvailability;

import measurement.AppMetadata;
import measurement.EventParcel;
import measurement.MeasurementBinder;
import measurement.MeasurementScion;
import measurement.MeasurementService;
import measurement.ScionComponent;
import measurement.ServiceClient;

import adload.LoadRequest;

public final class DispatchRunnable implements Runnable {
    // Selects which task run() performs.
    public final int caseId;
    /**
     * The meaning of each slot depends on caseId; run() casts it to the type that case needs, so
     * mismatched slots fail with ClassCastException.
     */
    public final Object text;
    public final Object data;
    public final Object context;
    public final Object extra;

    /**
     * Parameters arrive as data, text, context, extra, an order that differs from the field order.
     */
    public DispatchRunnable(Object data, Object text, Object context, Object extra, int caseId) {
        this.caseId = caseId;
        this.data = data;
        this.text = text;
        this.context = context;
        this.extra = extra;
    }

    // Takes the last slot first; the flag only tells this overload apart from the one above.
    public DispatchRunnable(Object extra, Object data, Object text, Object context, int caseId, boolean reordered) {
        this.caseId = caseId;
        this.extra = extra;
        this.data = data;
        this.text = text;
        this.context = context;
    }

    /**
     * For case 11, the service goes into extra, the receiver into data and the event into context.
     */
    public DispatchRunnable(AppMeasurementDynamiteService extra, W_2 data, EventParcel context, String text) {
        this.caseId = 11;
        this.data = data;
        this.context = context;
        this.text = text;
        this.extra = extra;
    }

    /**
     * For case 16, data becomes the event name, context its parameter Bundle, and text is passed
     * on to logEvent.
     */
    public DispatchRunnable(AppContextModule extra, String text, String data, Bundle context) {
        this.caseId = 16;
        this.text = text;
        this.data = data;
        this.context = context;
        this.extra = extra;
    }

    /**
     * For case 2, context may be null, in which case run() starts from a copy of the target's own
     * map.
     */
    public DispatchRunnable(mj data, gj context, String text, Pair[] extra) {
        this.caseId = 2;
        this.data = data;
        this.context = context;
        this.text = text;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (caseId) {
            case 0:
                try {
                    // Any IllegalStateException here is caught and passed, with a label string, to
                    // na.g for this Context; other exceptions propagate out of run(). Cases 4, 5
                    // and the default case follow the same pattern.
                    new m8_2((Context) data, (String) text).c(((LoadRequest) context).params, (WorkerTaskBase) extra);
                } catch (IllegalStateException e) {
                    na.g((Context) data).b("InterstitialAd.load", e);
                }
                return;
            case 1:
                QueueReporter reporter = (QueueReporter) data;
                gj gj1 = (gj) text;
                // Both queues go to the same reporter and gj, tagged "to" and "of" in that order.
                reporter.reportQueue(gj1, (ArrayDeque) context, "to");
                reporter.reportQueue(gj1, (ArrayDeque) extra, "of");
                return;
            case 2:
                mj target = (mj) data;
                gj gj2 = (gj) context;
                Map params;
                // With no gj, a ConcurrentHashMap copy of target.a is filled; with one, its own
                // map a is written to directly, so the caller sees the added entries.
                if (gj2 == null) {
                    params = new ConcurrentHashMap(target.a);
                } else {
                    params = gj2.a;
                }
                // The action entry is added only when text is non-empty; a pair whose key is
                // "action" is applied afterwards and overwrites it.
                if (!TextUtils.isEmpty("action") && !TextUtils.isEmpty((String) text)) {
                    params.put("action", (String) text);
                }
                for (Pair pair : (Pair[]) extra) {
                    String str = (String) pair.first;
                    String str2 = (String) pair.second;
                    // Pairs with a null or empty key or value are skipped, and a later pair
                    // overwrites an earlier one with the same key.
                    if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(str2)) {
                        params.put(str, str2);
                    }
                }
                target.a(params, false);
                return;
            case 3:
                ((ReportingClient) data).reporter.report((String) text, (String) context, (gj) extra);
                return;
            case 4:
                try {
                    new hb((Context) data, (String) text).b(((LoadRequest) context).params, (Uj) extra);
                } catch (IllegalStateException e) {
                    na.g((Context) data).b("RewardedAd.load", e);
                }
                return;
            case 5:
                try {
                    new nb((Context) data, (String) text).b(((LoadRequest) context).params, (Uj) extra);
                } catch (IllegalStateException e) {
                    na.g((Context) data).b("RewardedInterstitialAd.load", e);
                }
                return;
            case 6:
                Ao cacheOwner = (Ao) data;
                J4_2 cacheClient = (J4_2) text;
                nc cacheCallback = (M4_2) extra;
                try {
                    X3_2 cacheService = (L4_2) cacheClient.t();
                    // Only the binder transaction code differs between the branches, 2 when z() is
                    // true and 1 otherwise; the request is written and the reply parsed the same
                    // way.
                    boolean useAlternateCall = cacheClient.z();
                    K4 cacheRequest = (K4) context;
                    I4 entry;
                    if (useAlternateCall) {
                        Parcel request = cacheService.h0();
                        Z3_2.c(request, cacheRequest);
                        Parcel reply = cacheService.F2(2, request);
                        entry = (I4) Z3_2.a(reply, I4.CREATOR);
                        reply.recycle();
                    } else {
                        Parcel request = cacheService.h0();
                        Z3_2.c(request, cacheRequest);
                        Parcel reply = cacheService.F2(1, request);
                        entry = (I4) Z3_2.a(reply, I4.CREATOR);
                        reply.recycle();
                    }
                    // An entry whose d() is false sends a RuntimeException to the callback's d()
                    // and ends the task without opening a stream.
                    if (!entry.d()) {
                        cacheCallback.d(new RuntimeException("No entry contents."));
                        n4_2.h((n4_2) cacheOwner.B);
                        return;
                    }
                    ParcelFileDescriptor.AutoCloseInputStream stream = entry.b();
                    N4_2 input = new N4_2(cacheOwner, stream);
                    try {
                        // Make sure the cached stream can be read before handing it out.
                        int read = input.read();
                        if (read == -1) {
                            throw new IOException("Unable to read from cache.");
                        }
                        // Pushing the byte back means the consumer still reads the stream from its
                        // first byte, while an empty stream fails before reaching the callback.
                        input.unread(read);
                    } catch (IOException readError) {
                        // The stream is closed before the error reaches the outer catch, which
                        // reports it through the callback like a binder error.
                        stream.close();
                        throw readError;
                    }
                    boolean hit;
                    // Each of the four values is read under the entry's own lock, one lock per
                    // read, and all are passed to the callback together.
                    synchronized (entry) {
                        hit = entry.z;
                    }
                    boolean complete;
                    synchronized (entry) {
                        complete = entry.C;
                    }
                    long timestamp;
                    synchronized (entry) {
                        timestamp = entry.B;
                    }
                    boolean prefetched;
                    synchronized (entry) {
                        prefetched = entry.A;
                    }
                    cacheCallback.c(new O4_2(input, hit, complete, timestamp, prefetched));
                    return;
                } catch (IOException | RemoteException e) {
                    // IOException and RemoteException share this path: the message is logged, the
                    // callback gets the exception, and n4_2.h is called with the owner's B.
                    C9.m("Unable to obtain a cache service instance.", e);
                    cacheCallback.d(e);
                    n4_2.h((n4_2) cacheOwner.B);
                    return;
                }
            case 7:
                // The value of B is read and not used.
                Object ignored = ((xb) data).B;
                Ol.c((qo) text, (lo) context, (al) extra);
                return;
            case 8:
                // Progress is dispatched before the animator starts.
                InsetsDispatcher.dispatchProgress((View) data, (InsetsAnimation) text, (nB) context);
                ((ValueAnimator) extra).start();
                return;
            case 9:
                PopupHolder popup = (PopupHolder) data;
                if (popup != null) {
                    ((CascadingPopup) ((AdapterWrapper) extra).delegate).suppressDismiss = true;
                    popup.menu.close(false);
                    ((CascadingPopup) ((AdapterWrapper) extra).delegate).suppressDismiss = false;
                }
                MenuEntry item = (MenuEntry) text;
                // Only an enabled item with a submenu is acted on, with flag 4; any other item
                // ends the task after the popup has been closed.
                if (item.isEnabled() && item.hasSubMenu()) {
                    ((MenuModel) context).performItemAction(item, null, 4);
                    return;
                }
                return;
            case 10:
                UUID uuid = (UUID) data;
                String string = uuid.toString();
                WorkData progress = (WorkData) text;
                WorkLogger.get().debug(ProgressUpdater.TAG, "Updating progress for " + uuid + " (" + progress + ")");
                ResultFuture future = (ResultFuture) context;
                ProgressUpdater updater = (ProgressUpdater) extra;
                WorkDatabase workDatabase = updater.workDatabase;
                // e() is called on the outer database here and i() in the finally block on every
                // path; E() is reached only when no exception is thrown first.
                workDatabase.e();
                try {
                    WorkSpecEntry workSpec = ((WorkSpecStore) workDatabase.M()).findById(string);
                    // A missing WorkSpec throws, and the catch below turns that into a failed
                    // future.
                    if (workSpec == null) {
                        throw new IllegalStateException("Calls to setProgressAsync() must complete before a ListenableWorker signals completion of work by returning an instance of Result.");
                    }
                    // Progress is stored only while the work is RUNNING; otherwise a warning is
                    // logged and the future still completes with null.
                    if (workSpec.state == WorkState.RUNNING) {
                        ProgressEntry progressEntry = new ProgressEntry(string, progress);
                        WorkDatabaseHelper helper = (WorkDatabaseHelper) workDatabase.L();
                        WorkDatabase_Impl progressDatabase = (WorkDatabase_Impl) helper.database;
                        // The progress write has its own d(), e() and i() bracket inside the outer
                        // one, with E() reached only after the insert succeeds.
                        progressDatabase.d();
                        progressDatabase.e();
                        try {
                            ((WorkSpecDao) helper.workSpecDao).insert(progressEntry);
                            progressDatabase.E();
                        } finally {
                            progressDatabase.i();
                        }
                    } else {
                        WorkLogger.get().warning(ProgressUpdater.TAG, "Ignoring setProgressAsync(...). WorkSpec (" + string + ") is not in a RUNNING state.");
                    }
                    // The future is completed before E() on the outer database, so a failure in
                    // E() still lands in the catch, which then sets an exception on the future.
                    future.set(null);
                    workDatabase.E();
                } catch (Throwable error) {
                    WorkLogger.get().error(ProgressUpdater.TAG, "Error updating Worker progress", error);
                    future.setException(error);
                } finally {
                    workDatabase.i();
                }
                return;
            case 11:
                ServiceClient bundleClient = ((AppMeasurementDynamiteService) extra).y.serviceClient();
                bundleClient.checkOnWorkerThread();
                bundleClient.checkInitialized();
                MeasurementUtils utils = bundleClient.utils();
                // Any status other than 0 counts as unavailable.
                int status = PlayServicesAvailability.INSTANCE.availabilityCode(((MeasurementScion) utils.scion).context, 12451000);
                if (status != 0) {
                    bundleClient.log().warning.log("Not bundling data. Service unavailable or out of date");
                    // The receiver gets an empty byte array instead of no answer when bundling
                    // cannot happen.
                    bundleClient.utils().sendBytes((W_2) data, new byte[0]);
                } else {
                    // The slots are rearranged for case 15: the client goes to extra, the event to
                    // data and the receiver to context, while text stays in text.
                    bundleClient.enqueue(new DispatchRunnable(bundleClient, (EventParcel) context, (String) text, (W_2) data, 15, false));
                }
                return;
            case 12:
                ServiceClient uriClient = ((MeasurementScion) ((ScionComponent) extra).scion).serviceClient();
                uriClient.checkOnWorkerThread();
                uriClient.checkInitialized();
                // The client checks the thread and initialisation before queueing, then passes the
                // AtomicReference from data, the two strings and fresh app metadata, with a final
                // argument of 1.
                uriClient.enqueue(new ServiceCallTask(uriClient, (AtomicReference) data, (String) text, (String) context, uriClient.buildAppMetadata(false), 1));
                return;
            case 13:
                ServiceClient metadataClient = ((AppMeasurementDynamiteService) extra).y.serviceClient();
                metadataClient.checkOnWorkerThread();
                metadataClient.checkInitialized();
                // The same checks as case 12 run here, but the task receives the W_2 from data and
                // a final argument of 2.
                metadataClient.enqueue(new ServiceCallTask(metadataClient, (String) text, (String) context, metadataClient.buildAppMetadata(false), (W_2) data, 2));
                return;
            case 14:
                // The lock is taken on the same AtomicReference that is written and notified,
                // since notify() needs its monitor.
                synchronized (data) {
                    try {
                        MeasurementBinder binder = ((ServiceClient) extra).service;
                        if (binder != null) {
                            ((AtomicReference) data).set(binder.getTriggerUris((Bundle) context, (AppMetadata) text));
                            ((ServiceClient) extra).markServiceUsed();
                        } else {
                            ((ServiceClient) extra).log().error.log("Failed to get trigger URIs; not connected to service");
                        }
                    } catch (RemoteException e) {
                        ((ServiceClient) extra).log().error.logWith(e, "Failed to get trigger URIs; remote exception");
                    } finally {
                        // Wake the thread waiting for the result.
                        ((AtomicReference) data).notify();
                    }
                }
                return;
            case 15:
                W_2 receiver = (W_2) context;
                ServiceClient eventClient = (ServiceClient) extra;
                // Stays null unless the service call succeeds, so the finally block always answers
                // the receiver, with null after a missing binder or a RemoteException.
                byte[] bundled = null;
                try {
                    MeasurementBinder eventBinder = eventClient.service;
                    if (eventBinder != null) {
                        bundled = eventBinder.bundleEvent((EventParcel) data, (String) text);
                        eventClient.markServiceUsed();
                    } else {
                        eventClient.log().error.log("Discarding data. Failed to send event to service to bundle");
                    }
                } catch (RemoteException e) {
                    eventClient.log().error.logWith(e, "Failed to send event to the service to bundle");
                } finally {
                    eventClient.utils().sendBytes(receiver, bundled);
                }
                return;
            case 16:
                // The event is created with origin "auto" and the current wall-clock time;
                // checkNotNull fails the task if createEvent returns null.
                EventParcel event = ((MeasurementService) ((AppContextModule) extra).service).eventHelper().createEvent((String) data, (Bundle) context, "auto", System.currentTimeMillis(), false);
                Preconditions.checkNotNull(event);
                ((MeasurementService) ((AppContextModule) extra).service).logEvent(event, (String) text);
                return;
            default:
                // Every caseId not listed above, negative or above 16, ends here and is labelled
                // "AppOpenAd.load" on failure.
                try {
                    RequestParams requestParams = ((LoadRequest) context).params;
                    new F4_2((Context) data, (String) text, requestParams, (Uj) extra).a();
                } catch (IllegalStateException e) {
                    na.g((Context) data).b("AppOpenAd.load", e);
                }
        }
    }
}
