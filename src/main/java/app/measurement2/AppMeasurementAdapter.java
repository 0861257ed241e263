/*
 * Implements the measurement API by calling into a MeasurementService. Events and conditional
 * properties go to its event coordinator, screen queries to its screen tracker, event ids to its
 * utilities, and exposures to its exposure tracker. The two property queries block: they hand a
 * task to the worker scheduler, wait up to 5000 ms for it to fill an AtomicReference, and treat a
 * slot that is still empty as a timeout. Timestamps come directly from System.currentTimeMillis or
 * SystemClock.elapsedRealtime.
 */
package app.measurement2;

import scheduling.ScheduleBehavior;

import checks.Preconditions;

import android.os.Bundle;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import measurement.EventCoordinator;
import measurement.ExposureTracker;
import measurement.Labels;
import measurement.MeasurementService;
import measurement.MeasurementUtils;
import measurement.ScreenInfo;
import measurement.ScreenTracker;
import measurement.UserProperty;
import measurement.WorkerScheduler;

import collection.CompactMap;

import dispatch.DispatchRunnable;

/**
 * Thin adapter that maps the analytics modules onto {@link measurement.MeasurementApi}.
 */
public final class AppMeasurementAdapter extends AbstractMeasurementProxy {

    public final MeasurementService measurementService;
    /**
     * This event coordinator is taken from the service at construction and reused by most calls,
     * while clearConditionalUserProperty reads service.events again on each call.
     */
    public final EventCoordinator eventDelegate;

    public AppMeasurementAdapter(MeasurementService service) {
        Preconditions.checkNotNull(service);
        this.measurementService = service;
        this.eventDelegate = service.events;
        MeasurementService.checkInitialized(this.eventDelegate);
    }

    @Override
    public final List getConditionalUserProperties(String audience, String suffix) {
        List rows;

        EventCoordinator delegate = this.eventDelegate;
        // Both early exits log an error and return an empty list instead of blocking. The call
        // waits on the analytics worker, so it is refused on that worker and on the main thread.
        if (delegate.getScheduler().isWorkerThread()) {
            delegate.getLogger().error.log("Cannot get conditional user properties from analytics worker thread");
            rows = new ArrayList<>(0);
        } else if (Labels.isMainThread()) {
            delegate.getLogger().error.log("Cannot get conditional user properties from main thread");
            rows = new ArrayList<>(0);
        } else {
            // The slot is handed both to runAndWait and to the task. If it is still null
            // afterward, the wait ran out.
            AtomicReference slot = new AtomicReference<>();
            WorkerScheduler scheduler = ((MeasurementService) delegate.service).scheduler;
            MeasurementService.checkStarted(scheduler);
            scheduler.runAndWait(
                    slot,
                    5000L,
                    "get conditional user properties",
                    new DispatchRunnable(delegate, slot, audience, suffix, 12, false));
            rows = (List) slot.get();
            // A null result means no rows arrived within 5000 ms, and the caller still gets a
            // non-null empty list.
            if (rows == null) {
                delegate.getLogger().error.log(null, "Timed out waiting for get conditional user properties");
                rows = new ArrayList<>();
            } else {
                rows = MeasurementUtils.toBundleList(rows);
            }
        }
        return rows;
    }

    @Override
    public final long generateEventId() {
        MeasurementUtils q = measurementService.utils;
        MeasurementService.checkReady(q);
        return q.nextEventId();
    }

    @Override
    public final void setConditionalUserProperty(Bundle context) {
        EventCoordinator delegate = eventDelegate;
        // null check on the clock
        ((MeasurementService) delegate.service).clock.getClass();
        // The timestamp comes from the system clock directly; the service clock object is only
        // dereferenced above.
        delegate.setConditionalUserProperty(context, System.currentTimeMillis());
    }

    @Override
    public final Map getUserProperties(String audience, String suffix, boolean includeExclude) {
        Object value;
        Map<String, Object> result;

        EventCoordinator delegate = this.eventDelegate;
        if (delegate.getScheduler().isWorkerThread()) {
            delegate.getLogger().error.log("Cannot get user properties from analytics worker thread");
            result = Collections.emptyMap();
        } else if (Labels.isMainThread()) {
            delegate.getLogger().error.log("Cannot get user properties from main thread");
            result = Collections.emptyMap();
        } else {
            AtomicReference<List<UserProperty>> slot = new AtomicReference<>();
            WorkerScheduler scheduler = ((MeasurementService) delegate.service).scheduler;
            MeasurementService.checkStarted(scheduler);
            scheduler.runAndWait(
                    slot,
                    5000L,
                    "get user properties",
                    new ScheduleBehavior(delegate, slot, audience, suffix, includeExclude, 2));
            List<UserProperty> rows = slot.get();
            if (rows == null) {
                // The includeExclude flag is logged together with the timeout message.
                delegate.getLogger().error.log(Boolean.valueOf(includeExclude),
                        "Timed out waiting for handle get user properties, includeInternal");
                result = Collections.emptyMap();
            } else {
                // Properties with a null value are dropped, so rows a=1 and b=null give a map that
                // holds only a=1.
                CompactMap bag = new CompactMap(rows.size());
                Iterator<UserProperty> it = rows.iterator();
                while (it.hasNext()) {
                    UserProperty row = it.next();
                    value = row.getValue();
                    if (value != null) {
                        bag.put(row.name, value);
                    }
                }
                result = bag;
            }
        }
        return result;
    }

    @Override
    public final void clearConditionalUserProperty(Bundle bundle, String label, String owner) {
        EventCoordinator delegate = measurementService.events;
        // The coordinator is read from the service again and checked before the call, instead of
        // using the cached field.
        MeasurementService.checkInitialized(delegate);
        delegate.clearConditionalUserProperty(bundle, label, owner);
    }

    @Override
    public final String getCurrentScreenClass() {
        ScreenTracker tracker = ((MeasurementService) eventDelegate.service).screens;
        MeasurementService.checkInitialized(tracker);
        ScreenInfo box = tracker.current;
        // Returns null when no screen is current.
        return box != null ? box.className : null;
    }

    @Override
    public final String getCachedAppInstanceId() {
        // Both instance-id getters read the same cached reference and do no lookup.
        return (String) eventDelegate.cachedAppInstanceId.get();
    }

    @Override
    public final void logEvent(Bundle context, String audience, String suffix) {
        EventCoordinator delegate = eventDelegate;
        ((MeasurementService) delegate.service).clock.getClass();
        // The event is logged with the current wall-clock time in milliseconds.
        delegate.logEvent(audience, suffix, context, true, true, System.currentTimeMillis());
    }

    @Override
    public final String getCurrentScreenName() {
        ScreenTracker tracker = ((MeasurementService) eventDelegate.service).screens;
        MeasurementService.checkInitialized(tracker);
        ScreenInfo box = tracker.current;
        return box != null ? box.name : null;
    }

    @Override
    public final String getAppInstanceId() {
        return (String) eventDelegate.cachedAppInstanceId.get();
    }

    @Override
    public final int getMaxUserProperties(String name) {
        // Any non-empty name gets the fixed limit of 25, and checkNotEmpty rejects an empty one.
        Preconditions.checkNotEmpty(name);
        return 25;
    }

    @Override
    public final void beginExposure(String probeName) {
        MeasurementService service = measurementService;
        ExposureTracker tracker = service.getExposureTracker();
        service.clock.getClass();
        // elapsedRealtime is monotonic, so the gap between begin and end is not affected by
        // wall-clock changes.
        tracker.beginExposure(probeName, SystemClock.elapsedRealtime());
    }

    @Override
    public final void endExposure(String probeName) {
        MeasurementService service = measurementService;
        ExposureTracker tracker = service.getExposureTracker();
        service.clock.getClass();
        tracker.endExposure(probeName, SystemClock.elapsedRealtime());
    }
}
