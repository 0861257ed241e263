/*
 * Function reference that hands a loaded config, a load failure or a timer tick to its bound
 * receiver. The variant decides both how the receiver is cast and what is done. Variants 0 and 4
 * deliver a loaded config to the SDK, and 1 and 5 deliver a load error. The rest take a
 * PeriodicTask and act on the SDK, event manager, message controller, session prefs, heartbeat or
 * screen tracker. invoke never reads the stored name and signature, so a variant paired with a
 * receiver of another type fails with ClassCastException.
 */
package app.velsarix.runtime;


import ad.bridge.LocalStorage;
import app.message2.AppMessageController;
import app.messaging.model.EventType;
import app.messaging.model.TriggerType;
import com.velsarix.android.EventManager;
import com.velsarix.android.MainSdk;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import models.AppMessage;
import models.PNApplicationConfig;
import session.ScreenTracker;
import session.SessionHeartbeat;
import session.SessionPrefs;

public final class SdkCallbackAdapter extends FunctionReferenceImpl implements Function1 {
    /**
     * Fixed at construction; it picks the branch in invoke and must agree with the receiver's
     * type.
     */
    public final int variant;

    public SdkCallbackAdapter(int arity, Object receiver, Class owner, String name, String signature, int flags, int variant) {
        super(arity, receiver, owner, name, signature, flags);
        this.variant = variant;
    }

    /**
     * Binds the SDK for its evaluation timer; variant 2 sends each tick, with the timer, to
     * handleDismissedSubscription.
     */
    public SdkCallbackAdapter(MainSdk mainSdk) {
        super(1, mainSdk, MainSdk.class, "subscriberStateEvaluationTimerDidAdvance",
                "subscriberStateEvaluationTimerDidAdvance(Lcom/velsarix/android/PeriodicTask;)V", 0);
        this.variant = 2;
    }

    /**
     * Binds a heartbeat for its timer; variant 9 runs the session check on every tick.
     */
    public SdkCallbackAdapter(SessionHeartbeat sessionHeartbeat) {
        super(1, sessionHeartbeat, SessionHeartbeat.class, "heartbeatTimerDidAdvance",
                "heartbeatTimerDidAdvance(Lcom/velsarix/android/PeriodicTask;)V", 0);
        this.variant = 9;
    }

    @Override
    public final Object invoke(Object obj) {
        int variant = this.variant;
        Unit unit = Unit.INSTANCE;
        switch (variant) {
            case 0:
                PNApplicationConfig config = (PNApplicationConfig) obj;
                Intrinsics.checkNotNullParameter(config, "p0");
                ((MainSdk) this.receiver).handleSDKAppConfigInitialLoadCompleted(config);
                return unit;
            case 1:
                Throwable error = (Throwable) obj;
                Intrinsics.checkNotNullParameter(error, "p0");
                ((MainSdk) this.receiver).handleSDKLoadFailureWithError(error);
                return unit;
            case 2:
                PeriodicTask timer = (PeriodicTask) obj;
                Intrinsics.checkNotNullParameter(timer, "p0");
                ((MainSdk) this.receiver).handleDismissedSubscription(timer);
                return unit;
            // The timer is only null-checked; the event manager's queue is flushed on every tick.
            case 3:
                Intrinsics.checkNotNullParameter((PeriodicTask) obj, "p0");
                ((EventManager) this.receiver).flushQueue();
                return unit;
            case 4:
                PNApplicationConfig config2 = (PNApplicationConfig) obj;
                Intrinsics.checkNotNullParameter(config2, "p0");
                ((MainSdk) this.receiver).handleSDKAppConfigInitialLoadCompleted(config2);
                return unit;
            case 5:
                Throwable error2 = (Throwable) obj;
                Intrinsics.checkNotNullParameter(error2, "p0");
                ((MainSdk) this.receiver).handleSDKLoadFailureWithError(error2);
                return unit;
            case 6:
                Intrinsics.checkNotNullParameter((PeriodicTask) obj, "p0");
                // Under the controller's lock, a tick shows a message only when none is active.
                // Messages not triggered by SESSION_START become candidates, selectMessage picks
                // one, and that message is displayed. A null pick leaves the display unchanged.
                AppMessageController appMessageController = (AppMessageController) this.receiver;
                synchronized (appMessageController.lock) {
                    if (appMessageController.activeMessage == null) {
                        ArrayList candidates = new ArrayList();
                        for (Object candidate : appMessageController.messages) {
                            if (((AppMessage) candidate).getEventType() != TriggerType.SESSION_START) {
                                candidates.add(candidate);
                            }
                        }
                        AppMessage selectedMessage = appMessageController.selectMessage(candidates);
                        if (selectedMessage != null) {
                            appMessageController.displayMessageById(selectedMessage);
                            unit = Unit.INSTANCE;
                        }
                    }
                }
                return unit;
            case 7:
                Intrinsics.checkNotNullParameter((PeriodicTask) obj, "p0");
                ((AppMessageController) this.receiver).dismissCurrent();
                return unit;
            case 8:
                Intrinsics.checkNotNullParameter((PeriodicTask) obj, "p0");
                SessionPrefs sessionPrefs = (SessionPrefs) this.receiver;
                // Adds one to the stored runtime counter on each tick; a missing key reads as 0,
                // so the first tick stores 1.
                sessionPrefs.storage.put(Long.valueOf(sessionPrefs.storage.preferences.getLong("runtime", 0L) + 1L), "runtime");
                return unit;
            case 9:
                Intrinsics.checkNotNullParameter((PeriodicTask) obj, "p0");
                SessionHeartbeat sessionHeartbeat = (SessionHeartbeat) this.receiver;
                // With no loaded config the session check is skipped, so the tick only clears
                // forceCheck, reports false to the callback and tracks a heartbeat.
                PNApplicationConfig appConfig = sessionHeartbeat.sessionProvider.store.getAppConfig();
                EventManager eventManager = sessionHeartbeat.eventManager;
                boolean sessionStarted = false;
                if (appConfig != null) {
                    long sessionTimeoutMillis = appConfig.getSessionTimeoutMillis();
                    TimeZone sessionTimeZone = appConfig.getSessionTimeZone();
                    boolean forceCheck = sessionHeartbeat.forceCheck;
                    Date date = new Date();
                    SessionPrefs heartbeatPrefs = sessionHeartbeat.sessionPrefs;
                    Intrinsics.checkNotNullParameter(heartbeatPrefs, "<this>");
                    Intrinsics.checkNotNullParameter(sessionTimeZone, "timezone");
                    LocalStorage storage = heartbeatPrefs.storage;
                    // -1 marks an unset last_touched and is turned into null, which always starts
                    // a session.
                    Long lastTouched = Long.valueOf(storage.preferences.getLong("last_touched", -1L));
                    if (lastTouched.longValue() == -1L) {
                        lastTouched = null;
                    }
                    Date lastTouchedDate = lastTouched != null ? new Date(lastTouched.longValue()) : null;
                    boolean startSession = true;
                    // The session goes on while the last touch is on the same local day and, when forced, within the timeout.
                    if (lastTouchedDate != null) {
                        Date expiresAt = new Date(lastTouchedDate.getTime() + sessionTimeoutMillis);
                        // Local dates come from adding the zone's offset at each instant, then
                        // reading year, month and day from the shifted Date. Example with offset
                        // +2h and a UTC default zone: a last touch at 23:30 and now at 00:10 the
                        // next day read as 01:30 and 02:10 on one day, so the session continues
                        // unless forced and expired.
                        Date lastLocal = new Date(lastTouchedDate.getTime() + ((long) sessionTimeZone.getOffset(lastTouchedDate.getTime())));
                        Date nowLocal = new Date(date.getTime() + ((long) sessionTimeZone.getOffset(date.getTime())));
                        if (!(forceCheck && expiresAt.compareTo(date) < 0) && lastLocal.getYear() == nowLocal.getYear() && lastLocal.getMonth() == nowLocal.getMonth() && lastLocal.getDate() == nowLocal.getDate()) {
                            startSession = false;
                        }
                    }
                    if (startSession) {
                        // Only a starting session writes last_touched here, so a continuing
                        // session leaves the stored timestamp unchanged.
                        storage.put(Long.valueOf(new Date().getTime()), "last_touched");
                    }
                    if (startSession) {
                        eventManager.trackEvent(EventType.SESSION_START, null);
                        sessionStarted = true;
                    }
                }
                // forceCheck applies to a single tick and is cleared whether or not a config was
                // loaded.
                sessionHeartbeat.forceCheck = false;
                // The callback learns whether this tick started a session. Each tick tracks
                // exactly one of SESSION_START or SESSION_HEARTBEAT.
                sessionHeartbeat.callback.invoke(Boolean.valueOf(sessionStarted));
                if (!sessionStarted) {
                    eventManager.trackEvent(EventType.SESSION_HEARTBEAT, null);
                }
                return unit;
            // Variant 10 and every unlisted value reset the screen tracker's runtime counter to 0
            // on each tick.
            case 10:
                Intrinsics.checkNotNullParameter((PeriodicTask) obj, "p0");
                ((ScreenTracker) this.receiver).storage.put(Long.valueOf(0L), "runtime");
                return unit;
            default:
                Intrinsics.checkNotNullParameter((PeriodicTask) obj, "p0");
                ((ScreenTracker) this.receiver).storage.put(Long.valueOf(0L), "runtime");
                return unit;
        }
    }
}
