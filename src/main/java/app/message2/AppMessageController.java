/*
 * Loads the subscriber's app messages once at construction, chooses one to show, shows it while
 * recording the display, and tears it down on close. selectMessage filters messages by recurrence
 * and display rules, sorts them with PriorityComparator and applies the global frequency cap.
 * showMessage tracks an impression, updates the seen and view-count records, handles the
 * max-display timer and builds the view on the main thread. dismissCurrent reverses this and
 * restarts displayTimer. activeMessage is set only on a first display and blocks
 * displayMessageById until dismissCurrent clears it.
 */
package app.message2;

import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.LinkedHashMapSerializer;
import kotlinx.serialization.json.Json;
import kotlin.Unit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velsarix.android.ActivityTracker;
import com.velsarix.android.EventManager;
import com.velsarix.android.MainSdk;
import com.velsarix.android.PNHelpers;

import app.messaging.model.EventType;
import app.messaging.model.StorageKey;
import app.messaging.model.TriggerType;

import http.DefaultHttpClient;
import http.HttpClient;
import http.HttpMethod;

import models.AppMessage;
import models.FrequencyCapWithOccurrenceLimit;
import models.PNApplicationConfig;
import models.TrackedEvent;

import transport.Request;

import ad.bridge.LocalStorage;

import app.velsarix.runtime.CallbackDispatcher;
import app.velsarix.runtime.Logger2;
import app.velsarix.runtime.OrientationChangeListener;
import app.velsarix.runtime.PeriodicTask;
import app.velsarix.runtime.TimeoutTask;
import app.velsarix.runtime.SdkLogging;
import app.velsarix.runtime.SessionStore;
import app.velsarix.runtime.TimerTaskSupplier;
import app.velsarix.runtime.SdkCallbackAdapter;
import app.velsarix.runtime.TokenCallback;

import session.SessionManager;
import storage.MessageStore;

import requests.RequestBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

import kotlinx.coroutines.Job;

public final class AppMessageController implements OrientationChangeListener {
    /**
     * Set by loadMessages before the request is sent, so any later call returns at once even if
     * the first one threw.
     */
    public boolean loaded;
    public boolean isLoading;
    /**
     * Assigned by createView on the main thread and cleared by dismissCurrent, so it can still be
     * null just after showMessage returns.
     */
    public AppMessageView currentView;
    /**
     * Set only on a first display, not on a redisplay. While it is non-null, displayMessageById
     * refuses to show anything and CloseAction acts.
     */
    public AppMessage activeMessage;
    /**
     * When non-null, dismissCurrent removes the view but keeps activeMessage, the seen records and
     * both timers as they are, and CloseAction sends no close event.
     */
    public AppMessage pendingMessage;
    /**
     * Created or resumed in showMessage from the message duration; dismissCurrent stops it and
     * sets it to null.
     */
    public PeriodicTask maxDisplayTimer;
    /**
     * The last message passed to showMessage, including redisplays.
     */
    public AppMessage currentMessage;
    public final MainSdk sdk;
    /**
     * Starts empty; displayMessageById searches it by message id.
     */
    public List<AppMessage> messages;
    public final ArrayList<AppMessage> queue;
    public final SessionManager storage;
    public final SessionStore settings;
    public final EventManager eventTracker;
    public final Context context;
    /**
     * Stopped while a message is showing and started again by dismissCurrent.
     */
    public final PeriodicTask displayTimer;
    public final Handler handler;
    public final Object lock;

    /**
     * Picks the highest-ranked message that is due and allowed to display, or null when none is,
     * or when the global frequency cap has been reached.
     */
    public final AppMessage selectMessage(ArrayList<AppMessage> arrayList) {
        ArrayList<AppMessage> candidates = new ArrayList<>();
        Iterator<AppMessage> it = arrayList.iterator();
        SessionManager messageStorage;
        while (true) {
            boolean hasNext = it.hasNext();
            // Read on every pass so that it holds this.storage when the loop exits; the cap check
            // below reuses it.
            messageStorage = this.storage;
            if (!hasNext) {
                break;
            }
            AppMessage appMessage = it.next();
            Date lastSeenDate = messageStorage.globalStore.lastSeen(appMessage.getMessageId());
            Date nextDisplayDate;
            if (lastSeenDate != null) {
                // Next due time is last seen plus the interval. For example, last seen at
                // 1,000,000 ms with a 90 s interval gives 1,090,000 ms. A message never seen gets
                // now, which only matters through the null test below.
                lastSeenDate.setTime(lastSeenDate.getTime() + (((long) appMessage.getIntervalSeconds()) * 1000));
                nextDisplayDate = lastSeenDate;
            } else {
                nextDisplayDate = new Date();
            }
            // A message qualifies when it was never seen, or when it is recurring and its due time
            // has arrived. In both cases shouldDisplay must also pass, so a seen, non-recurring
            // message is never a candidate.
            if ((appMessage.isRecurring() && nextDisplayDate.compareTo(new Date()) <= 0 || lastSeenDate == null)
                    && appMessage.shouldDisplay(this.storage, false, false)) {
                candidates.add(appMessage);
            }
        }
        // Sorted ascending, so the first element has the lowest priority number and, among equal
        // priorities, was seen longest ago.
        List<AppMessage> sorted = kotlin.collections.CollectionsKt.sortedWith(candidates, new PriorityComparator(this));
        MainSdk mainSdk = this.sdk;
        PNApplicationConfig config = mainSdk.getRequestManager().appInfo.getAppConfig();
        FrequencyCapWithOccurrenceLimit frequencyCap;
        int occurrences;
        // The defaults of 1 occurrence and 300 seconds apply only when a config exists without a
        // frequency cap. With no config at all, the cap check below is skipped.
        if (config != null && (frequencyCap = config.getFrequencyCap()) != null) {
            occurrences = frequencyCap.getOccurrences();
        } else {
            occurrences = 1;
        }
        PNApplicationConfig config2 = mainSdk.getRequestManager().appInfo.getAppConfig();
        FrequencyCapWithOccurrenceLimit frequencyCap2;
        double intervalSeconds;
        if (config2 != null && (frequencyCap2 = config2.getFrequencyCap()) != null) {
            intervalSeconds = frequencyCap2.getIntervalSeconds();
        } else {
            intervalSeconds = 300.0;
        }
        AppMessage first = (AppMessage) kotlin.collections.CollectionsKt.firstOrNull(sorted);
        // With no candidates, returns null before any cap check or event.
        if (first == null) {
            return null;
        }
        PNApplicationConfig config3 = mainSdk.getRequestManager().appInfo.getAppConfig();
        if (config3 != null) {
            MessageStore globalStore = messageStorage.globalStore;
            Map viewTimes = globalStore.viewCountMap();
            Date date = new Date();
            // Start of the window in milliseconds: with the 300 s default it is now minus 300,000
            // ms.
            date.setTime(date.getTime() - (long) (1000 * intervalSeconds));
            long time = date.getTime();
            ArrayList timestamps = new ArrayList<>();
            // Gathers the stored view timestamps of every message, so the cap counts views of any
            // message, not only the top one.
            for (Map.Entry entry : (Set<Map.Entry>) viewTimes.entrySet()) {
                kotlin.collections.CollectionsKt.addAll(timestamps, (List) entry.getValue());
            }
            // Count views inside the frequency-cap window.
            int viewCount;
            if (timestamps.isEmpty()) {
                viewCount = 0;
            } else {
                viewCount = 0;
                for (Number number : (ArrayList<Number>) timestamps) {
                    // Only timestamps strictly later than the window start are counted.
                    if (number.longValue() > time && ++viewCount < 0) {
                        kotlin.collections.CollectionsKt.throwCountOverflow();
                    }
                }
            }
            // Example: 2 occurrences and views 60 s and 200 s ago inside a 300 s window give a
            // viewCount of 2, so null is returned.
            if (viewCount >= occurrences) {
                if (config3.isSdkDebugEvents()) {
                    MessageStore globalStore2 = messageStorage.globalStore;
                    LocalStorage preferences = globalStore2.preferences;
                    // The not-shown event is sent only in debug-events mode, and only once per
                    // message id in a row. The id is stored under am_last_not_shown, so repeated
                    // blocks of the same top message stay quiet until a different message is
                    // blocked.
                    if (preferences.preferences.getInt("am_last_not_shown", 0) != first.getMessageId()) {
                        SdkLogging.logger.debug("Global FCap of " + occurrences + " App Message(s) has been met in the last " + intervalSeconds + " seconds");
                        int messageId = first.getMessageId();
                        Integer boxedId = messageId;
                        globalStore2.preferences.put(boxedId, "am_last_not_shown");
                        TrackedEvent notShownEvent = TrackedEvent.create(this.context, EventType.IAM_NOT_SHOWN);
                        notShownEvent.addMessageData(first, "APP_MESSAGE_FCAP_MET", null);
                        this.eventTracker.addEvent(notShownEvent);
                    }
                }
                return null;
            }
        }
        return first;
    }

    public final void dismissCurrent() {
        AppMessageView appMessageView = this.currentView;
        if (appMessageView != null) {
            ActivityTracker activityTracker = ActivityTracker.instance;
            String key = appMessageView.toString();
            // Drops the entry keyed by the view's toString, then cancels the view's job before
            // dismissing the view on the main thread.
            ActivityTracker.listeners.remove(key);
            Job dismissJob = appMessageView.getJob();
            if (dismissJob != null) {
                dismissJob.cancel(null);
            }
            PNHelpers.runOnMainThread(appMessageView::dismiss);
        }
        // Cleared even when no view existed, so a stale reference cannot block the next display.
        this.currentView = null;
        if (this.pendingMessage != null) {
            // With a pending message, stop here: activeMessage, currentMessage and both timers
            // keep their state.
            return;
        }
        AppMessage appMessage = this.activeMessage;
        if (appMessage != null) {
            TriggerType triggerType = appMessage.getEventType();
            SessionManager messageStorage = this.storage;
            // Marks the message seen in the store for its trigger type, and also in the global
            // store unless the trigger is LIFETIME_IN_APP.
            MessageStore scopedStore = messageStorage.forScope(triggerType);
            if (scopedStore != null) {
                scopedStore.markSeen(appMessage.getMessageId());
            }
            if (appMessage.getEventType() != TriggerType.LIFETIME_IN_APP) {
                messageStorage.globalStore.markSeen(appMessage.getMessageId());
            }
        }
        PeriodicTask periodicTask = this.maxDisplayTimer;
        if (periodicTask != null) {
            periodicTask.stop();
        }
        this.maxDisplayTimer = null;
        this.currentMessage = null;
        this.activeMessage = null;
        // Undoes the stop made in showMessage.
        this.displayTimer.start();
    }

    public final void displayMessageById(AppMessage appMessage) {
        AppMessage match;
        // Returns silently while a message is active. The check below then rejects a view that is
        // still shown without an active message, and logs a warning.
        if (this.activeMessage != null) {
            return;
        }
        int messageId = appMessage.getMessageId();
        if (this.activeMessage != null || this.currentView != null) {
            SdkLogging.logger.warn("[k] AppMessage is already being displayed");
            return;
        }
        // Looks up the stored instance by id instead of using the argument, so that instance's own
        // display rules decide. The first match wins.
        Iterator<AppMessage> it = this.messages.iterator();
        while (true) {
            if (!it.hasNext()) {
                match = null;
                break;
            }
            match = it.next();
            if (match.getMessageId() == messageId) {
                break;
            }
        }
        if (match == null) {
            SdkLogging.logger.warn("[k] No matching AppMessage found for " + messageId);
            return;
        }
        if (!match.shouldDisplay(this.storage, false, false)) {
            SdkLogging.logger.verbose("[k] PNAppMessage " + messageId + " display conditions not satisifed");
            return;
        }
        // Shown as a first display, so an impression is tracked and the seen records are updated.
        showMessage(match, false);
    }

    public final void loadMessages(kotlin.jvm.functions.Function2 callback) {
        if (this.loaded) {
            return;
        }
        this.loaded = true;
        SdkLogging.logger.verbose("[k] Loading prompt app messages");
        // The app id is required. Without it the method throws after loaded is already set, so no
        // later call retries.
        String appId = LocalStorage.getString(this.settings.storage, StorageKey.APP_ID.getKey());
        if (appId == null) {
            throw new RuntimeException("[k] Unable to load prompt app messages");
        }
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.method(HttpMethod.GET, null);
        MainSdk mainSdk = this.sdk;
        String anonymousId = mainSdk.getPushStore().getAnonymousId();
        String url = "https://messages.example/app-messages/subscriber?sdk_key=" + appId + "&piid=" + anonymousId;
        requestBuilder.url = url;
        Request request = new Request(requestBuilder);
        // The request goes through the client returned by getEventTracker. Both the success
        // handler and the failure handler receive this controller and the caller's callback.
        HttpClient httpClient = mainSdk.getEventTracker();
        CachedPage onSuccess = new CachedPage(this, callback);
        CallbackDispatcher onFailure = new CallbackDispatcher(this, callback);
        ((DefaultHttpClient) httpClient).send(request, onSuccess, onFailure);
    }

    /**
     * Shows the given message. When {@code isRedisplay} is true the impression is not tracked
     * and the seen/view records are left untouched.
     */
    public final void showMessage(AppMessage appMessage, boolean isRedisplay) {
        // Read back below as message; it is null only when null was passed.
        this.currentMessage = appMessage;
        if (!isRedisplay) {
            TrackedEvent impressionEvent = TrackedEvent.create(this.context, EventType.IAM_IMPRESSION);
            impressionEvent.addMessageData(appMessage, null, null);
            this.eventTracker.addEvent(impressionEvent);
        }
        this.sdk.getSdkLegacyLogger();
        AppMessage message = this.currentMessage;
        if (message != null) {
            tracking:
            {
                if (!isRedisplay) {
                    // On a first display, activeMessage is set before the store lookup, so it
                    // stays set even when no store exists for the trigger type.
                    this.activeMessage = message;
                    TriggerType triggerType = message.getEventType();
                    SessionManager messageStorage = this.storage;
                    MessageStore scopedStore = messageStorage.forScope(triggerType);
                    if (scopedStore == null) {
                        // With no store for this trigger type, the records, the timer handling and
                        // the displayTimer stop are all skipped, but the view is still built.
                        break tracking;
                    }
                    message.setHasDisplayed(true);
                    scopedStore.markSeen(message.getMessageId());
                    int messageId = message.getMessageId();
                    MessageStore globalStore = messageStorage.globalStore;
                    globalStore.preferences.put(messageId, "am_last_seen_id");
                    globalStore.markSeen(message.getMessageId());
                    int viewedId = message.getMessageId();
                    HashMap viewCounts = globalStore.viewCounts();
                    Integer key = viewedId;
                    Integer previousCount = (Integer) viewCounts.get(viewedId);
                    // Example: a view-count map of {7: 2} becomes {7: 3} when message 7 is shown,
                    // and the whole map is rewritten as JSON under am_view_count.
                    viewCounts.put(key, (previousCount == null ? Integer.valueOf(0) : previousCount).intValue() + 1);
                    Json json = Json.Default;
                    IntSerializer intSerializer = IntSerializer.INSTANCE;
                    String serialized = json.encodeToString((kotlinx.serialization.SerializationStrategy) new LinkedHashMapSerializer(intSerializer, intSerializer), viewCounts);
                    globalStore.preferences.put(serialized, "am_view_count");
                    globalStore.recordView(message.getMessageId());
                }
                PeriodicTask periodicTask = this.maxDisplayTimer;
                kotlin.Unit resumed = null;
                if (periodicTask != null) {
                    // Only a paused timer is reused. An unpaused or missing one falls through, and
                    // a new timer replaces it.
                    if (!periodicTask.paused) {
                        periodicTask = null;
                    }
                    if (periodicTask != null) {
                        // Resume the paused max-display timer, aligned to its period.
                        if (periodicTask.active && periodicTask.paused) {
                            long elapsed = TimeoutTask.tickCount;
                            long period = periodicTask.periodSeconds;
                            // Example: a period of 10 s and a tickCount of 23 give 10 - 3 = 7, so
                            // the task runs at once and then every 7,000 ms.
                            long remaining = period - elapsed % period;
                            String timerName = PNHelpers.randomString();
                            Timer timer = new Timer(timerName);
                            TimerTaskSupplier timerAction = new TimerTaskSupplier(periodicTask, 1);
                            kotlin.jvm.functions.Function1 timerCallback = periodicTask.source;
                            timer.schedule(new TimeoutTask(periodicTask, timerCallback, timerAction), 0L, remaining * 1000);
                            periodicTask.timer = timer;
                            periodicTask.paused = false;
                        }
                        // Counts as handled even when the timer was paused but not active, so no
                        // new timer replaces it.
                        resumed = kotlin.Unit.INSTANCE;
                    }
                }
                if (resumed == null) {
                    // The duration is cut to whole seconds: 2.7 s gives a 2 s timer, and 0 or less
                    // creates none.
                    double maxDisplaySeconds = message.getDuration().toSeconds();
                    if (maxDisplaySeconds > 0.0) {
                        SdkCallbackAdapter onFinished = new SdkCallbackAdapter(1, this, AppMessageController.class,
                                "maxDisplayTimeTimerFinished",
                                "maxDisplayTimeTimerFinished(Lcom/velsarix/android/PNScheduledTimer;)V", 0, 7);
                        this.maxDisplayTimer = new PeriodicTask(onFinished, (long) maxDisplaySeconds, 9);
                    }
                }
                // Held off while a message is showing; dismissCurrent starts it again.
                this.displayTimer.stop();
            }
            // Runs on the main thread. A redisplay skips every record, but still goes through the
            // timer handling and builds a new view.
            PNHelpers.runOnMainThread(() -> createView(message));
        }
    }

    public AppMessageController(MainSdk mainSdk, kotlin.jvm.functions.Function2 tokenCallback) {
        this.sdk = mainSdk;
        this.messages = kotlin.collections.CollectionsKt.emptyList();
        this.storage = mainSdk.getSessionManager();
        this.eventTracker = mainSdk.getSubscriber();
        this.context = mainSdk.getAppContext();
        this.settings = mainSdk.getPushStore();
        this.queue = new ArrayList<>();
        // The display timer calls back into this controller's displayAppMessage.
        this.displayTimer = new PeriodicTask(new SdkCallbackAdapter(1, this, AppMessageController.class,
                "displayAppMessage", "displayAppMessage(Lcom/velsarix/android/PNScheduledTimer;)V", 0, 6), 0L, 21);
        this.handler = new Handler(Looper.getMainLooper());
        this.lock = new Object();
        // Loading starts only after sdk and settings are assigned, because loadMessages reads
        // both.
        loadMessages(tokenCallback);
        // Registered as an orientation listener in ActivityTracker.pendingListeners under a fixed
        // key.
        ActivityTracker.pendingListeners.put("PNAppMessageControllerConfigChangeListener", this);
        Logger2 logger = SdkLogging.logger;
        logger.verbose("[g] adding config change listener on " + ActivityTracker.instance);
        if (ActivityTracker.instance != null) {
            MainSdk sharedSdk = MainSdk.Companion.getInstance();
            if (sharedSdk != null) {
                sharedSdk.getSdkLegacyLogger();
            }
            logger.verbose("[g] adding OnConfigurationChangedListener on platform activity: null");
        }
        MainSdk sharedSdk = MainSdk.Companion.getInstance();
        if (sharedSdk != null) {
            sharedSdk.getSdkLegacyLogger();
        }
        logger.verbose("[k] Platform activity: null");
    }

    /** Builds the view of the message to show, with its close action and bridge. */
    private void createView(AppMessage appMessage) {
        AppMessageView view = new AppMessageView(this.context, appMessage, MainSdk.statusProvider, MainSdk.userProfile,
                MainSdk.ecomm, this.sdk.getEventTracker(), this.sdk.getRequestManager().appInfo.getAppConfig());
        // The bundle links the view back to this controller and its message. The CloseAction
        // listener's close dismisses through this controller.
        view.setMessageBridge(new AppMessageBundle(view, this, appMessage));
        view.setListener(new CloseAction(this, appMessage));
        // Assigned last, so currentView never refers to a view without its bridge and listener.
        this.currentView = view;
    }
}
