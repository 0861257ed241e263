/*
 * Runs one of several unrelated deferred actions from a single Runnable. The constructor stores an
 * integer kind plus two untyped objects, and run() switches on kind, casting target and argument
 * to whatever that branch expects; kinds 0 to 20 have their own branches and any other value falls
 * to the default. Some branches hand a result or exception to a completion object, one posts event
 * data over HTTPS, one reports an ad load outcome and may queue a wrapping alert, and others build
 * in-app message views, wrap executor work or finish scheduled jobs. The caller must pair each
 * kind with matching objects, or a ClassCastException is thrown when the task runs.
 */
package app.tasks2;

import N1.u_2.b;

import I5.s_2;

import android.app.Activity;
import android.app.job.JobParameters;
import android.content.Context;
import android.database.SQLException;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;

import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.firebase.messaging.FirebaseMessaging;

import io.piano.android.cxense.model.Event;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import javax.net.ssl.HttpsURLConnection;

import k5.k0_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state beyond the three values given at construction, so the same instance runs the same
 * branch with the same objects every time run() is called.
 */
public final class TaskRunner implements Runnable {

    /**
     * Selects the switch branch in run(); a value outside 0 to 20 reaches the default branch,
     * which finishes a JobInfoSchedulerService job.
     */
    public final int kind;
    /**
     * Receiver object of the chosen branch; some branches ignore it, such as kind 3, which reads
     * only argument.
     */
    public final Object target;
    /**
     * Second operand of the chosen branch, such as a completion object, a latch or an array of
     * names; its expected type depends entirely on kind.
     */
    public final Object argument;

    public TaskRunner(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {

        // Each case only casts and runs its own work and then breaks, so there is no fall-through
        // between kinds.
        switch (kind) {
            case 0: {
                // Kinds 0 and 1 share a pattern: the value produced by the target is passed to
                // completion.b, and any Exception it throws goes to completion.a instead, so
                // exactly one of the two is called.
                u4.j_2 completion = (u4.j_2) argument;
                E3.B_2 sharedStore = FirebaseMessaging.l;
                FirebaseMessaging messaging = (FirebaseMessaging) target;
                try {
                    completion.b(messaging.a());
                } catch (Exception ex) {
                    completion.a(ex);
                }
                break;
            }
            case 1: {
                u4.j_2 completion = (u4.j_2) argument;
                s_2 source = (s_2) target;
                try {
                    completion.b(source.a());
                } catch (Exception ex) {
                    completion.a(ex);
                }
                break;
            }
            case 2: {
                I2.a_2 event = (I2.a_2) argument;

                // Declared outside the try so the finally block can hand all three to A4.c_2.b,
                // even when they are still null because opening or writing failed early.
                HttpsURLConnection connection = null;
                BufferedInputStream in = null;
                BufferedOutputStream out = null;

                try {
                    connection = (HttpsURLConnection) new URL(k0_2.e).openConnection();

                    // The event is sent only when A4.c_2.e accepts the connection; on false,
                    // nothing is written and only cleanup in the finally block runs.
                    boolean result = A4.c_2.e(connection);
                    if (result) {
                        out = new BufferedOutputStream(connection.getOutputStream());
                        String payload = event.b();
                        out.write(payload.getBytes());
                        out.flush();
                        Log.d("c", "Sending the event data: ".concat(payload));
                        int code = connection.getResponseCode();
                        Log.d("c", "Response code received : " + code);
                        // The body is read only for status 200; any other code is logged and the
                        // stream is left unread.
                        if (code == 200) {
                            // A single read fills at most 1024 bytes, so a longer response is
                            // logged only up to that length.
                            byte[] buffer = new byte[1024];
                            in = new BufferedInputStream(connection.getInputStream());
                            in.read(buffer);
                            Log.d("c", "Response received: ".concat(new String(buffer)));
                        }
                    }

                } catch (RuntimeException | IOException exception) {
                    Log.e("c", "Error in sendData: ", exception);
                } finally {
                    A4.c_2.b(in, out, connection);
                }
                break;
            }
            case 3: {
                Context context = (Context) this.argument;
                // The handler is built on the main looper, so the K1.f_2 task runs on the main
                // thread.
                Handler handler = K1.i_2.a(Looper.getMainLooper());
                // Randomized extra delay on top of the fixed one
                int delay = new Random().nextInt(Math.max(1000, 1));
                handler.postDelayed(new K1.f_2(context, 0), delay + 5000);
                break;
            }
            case 4: {
                K2.i_2 loader = (K2.i_2) target;
                K2.E_2 adRequest = (K2.E_2) argument;
                // Without a callback in loader.e there is nowhere to report success or failure, so
                // only a log message is written.
                if (loader.e != null) {
                    // Success requires loader.g to be present with code 1; every other state takes
                    // the failure branch, which reads loader.g.a and loader.g.b.
                    if (loader.g != null && loader.g.a == 1) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("Invoking onSuccess() callback for pricepoints: [");

                        K2.j_2 response = loader.c;
                        String pricePoints;
                        try {
                            // The logged price points come from the first key of response.d; an
                            // empty map, or an IllegalArgumentException from response.b, logs null
                            // instead.
                            if (response.d.size() != 0) {
                                pricePoints = response.b((K2.k_2) new ArrayList<>(response.d.keySet()).get(0));
                            } else {
                                pricePoints = null;
                            }
                        } catch (IllegalArgumentException exception) {
                            k0_2.p(2, 1, "Fail to execute getDefaultPricePoints method", exception);
                            pricePoints = null;
                        }

                        sb.append(pricePoints);
                        sb.append("]");
                        String temp = sb.toString();
                        K2.B_2.a(temp);
                        // The success callback receives loader.c; wrapping detection runs only
                        // after it returns.
                        loader.e.b(loader.c);

                        // SDK wrapper detection
                        K2.B_2.a("Performing SDK wrapping detection. Will submit a report if needed.");
                        K2.I_2.b();

                        Long lastPing = (Long) K2.I_2.d(Long.class, "sdk-wrapper-ping");
                        long now = new Date().getTime();
                        // 604800000 ms is 7 × 24 × 3600 × 1000, so a new check runs when no ping
                        // time is stored or the last one is more than seven days old.
                        boolean shouldPing = lastPing == null || now - lastPing.longValue() > 604800000L;
                        if (shouldPing) {
                            // The time is stored before sampling and before any comparison, so a
                            // check that finds no mismatch or loses the sample still counts as
                            // this period's ping.
                            K2.I_2.f(now, "sdk-wrapper-ping");
                        }
                        if (shouldPing) {
                            K2.d_2 callback = loader.e;
                            Context context = K2.c_2.c.getApplicationContext();
                            K2.h value = null;
                            String packageName1;
                            try {
                                // Uses the package of the callback's runtime class; if it has no
                                // package or the lookup throws, packageName1 stays null and no
                                // report is built.
                                packageName1 = callback.getClass().getPackage().getName();
                            } catch (Exception exception) {
                                packageName1 = null;
                            }

                            if (packageName1 != null) {
                                String packageName2 = context.getApplicationInfo().packageName;
                                StringTokenizer st1 = new StringTokenizer(packageName1, ".");
                                StringTokenizer st2 = new StringTokenizer(packageName2, ".");

                                // Only the first two dot-separated parts are compared, so packages
                                // that share those two parts but differ deeper produce no report,
                                // while a difference in the first or second part creates one.
                                if (st1.countTokens() >= 2 && st2.countTokens() >= 2) {
                                    for (int index = 0; index < 2; index++) {
                                        String t1 = st1.nextToken();
                                        String t2 = st2.nextToken();
                                        if (!t1.equals(t2)) {
                                            value = new K2.h();
                                            value.z = packageName1;
                                            value.y = packageName2;
                                            break;
                                        }
                                    }
                                } else {
                                    // A package with fewer than two parts always yields a report;
                                    // here z takes the app package and y the callback package.
                                    value = new K2.h();
                                    value.z = packageName2;
                                    value.y = packageName1;
                                }
                            }

                            if (value != null) {
                                // The configured value is a percentage turned into a fraction: a
                                // value of 5 gives 0.05, so Math.random() <= 0.05 passes about one
                                // time in twenty.
                                float sampleRate = K2.r_2.s(5, "wrapping_pixel", "sample_rates").intValue() / 100.0f;
                                if (Math.random() <= (double) sampleRate) {
                                    HashMap<String, Object> wrapperMap = new HashMap<>();
                                    wrapperMap.put("expected_package", value.z);
                                    wrapperMap.put("wrapper_package", value.y);
                                    String url = adRequest.A;
                                    // A scheme is prefixed when missing, because java.net.URI
                                    // parses a bare host and path without a scheme as a path and
                                    // getHost would return null.
                                    if (!url.startsWith("https://") && !url.startsWith("http://")) {
                                        url = "https://".concat(url);
                                    }
                                    String host;
                                    try {
                                        // An unparseable URL is logged and the event still goes
                                        // out, with a null host on userId.
                                        host = new URI(url).getHost();
                                    } catch (Exception exception) {
                                        K2.B_2.d(String.format("The url %s that is passed for parsing is invalid. Please check the URL", url));
                                        host = null;
                                    }

                                    K2.s_2 adapterUpdateDispatcher = K2.s_2.d;
                                    K2.p_2 userId = new K2.p_2();
                                    userId.a = host;
                                    K2.q_2 event = new K2.q_2();
                                    event.a = "alert_sdk_wrapping_v2";
                                    event.c = new JSONObject();

                                    try {
                                        event.c.put("type", "alert_sdk_wrapping_v2");
                                        event.c.put("sdk", "9.7.1");
                                        event.c.put("app_id", K2.c_2.b);
                                        event.c.put("project", "aps_mobile");

                                        // Detect which mediation adapter is present and its version
                                        String mediation = null;
                                        String adapterVersion = null;
                                        boolean admobVersionRead = false;
                                        // The AdMob adapter is checked first; the MoPub adapter is
                                        // checked only when the AdMob version was not read, so if
                                        // the AdMob class loads but getVersion fails and the MoPub
                                        // class is absent, mediation stays admob with no adapter
                                        // version.
                                        try {
                                            Class<?> adapterClass = Class.forName("com.amazon.admob_adapter.APSAdMobAdapter");
                                            mediation = "admob";
                                            try {
                                                Object version = adapterClass.getMethod("getVersion").invoke(null);
                                                if (version instanceof String) {
                                                    adapterVersion = (String) version;
                                                }
                                                admobVersionRead = true;
                                            } catch (Exception exception) {
                                            }
                                        } catch (Exception exception) {
                                        }
                                        if (!admobVersionRead) {
                                            try {
                                                Class<?> adapterClass = Class.forName("com.amazon.mopub_adapter.APSMopubAdapter");
                                                mediation = "mopub";
                                                Object version = adapterClass.getMethod("getVersion").invoke(null);
                                                if (version instanceof String) {
                                                    adapterVersion = (String) version;
                                                }
                                            } catch (Exception exception) {
                                            }
                                        }
                                        if (mediation != null) {
                                            event.c.put("mediation", mediation);
                                        }

                                        C3.n_2.k();
                                        String connectionType = C3.n_2.j();
                                        // Maps the C3.n_2.j result: Wifi gives wifi, 0 gives
                                        // unknown, and any other string counts as cellular.
                                        String connection = connectionType.equals("Wifi") ? "wifi"
                                                : connectionType.equals("0") ? "unknown" : "cellular";
                                        event.c.put("connection", connection);
                                        if (adapterVersion != null) {
                                            event.c.put("adapter_version", adapterVersion);
                                        }
                                        // Dividing the millisecond clock by 1000 records the time
                                        // in whole seconds.
                                        event.c.put("time", new Date().getTime() / 1000L);
                                    } catch (JSONException jsonException) {
                                        K2.B_2.i("q", "JSON conversion error:" + jsonException.getMessage());
                                    }

                                    try {
                                        // Only String, Integer, Long and Boolean values are
                                        // copied; a null package value fails every instanceof
                                        // check and is left out of the payload.
                                        for (String key : wrapperMap.keySet()) {
                                            Object entry = wrapperMap.get(key);
                                            if (entry instanceof String) {
                                                event.c.put(key, entry);
                                            } else if (entry instanceof Integer) {
                                                event.c.put(key, entry);
                                            } else if (entry instanceof Long) {
                                                event.c.put(key, entry);
                                            } else if (entry instanceof Boolean) {
                                                event.c.put(key, entry);
                                            }
                                        }
                                    } catch (JSONException jsonException1) {
                                        K2.B_2.e("q", "Invalid JSON conversion:" + jsonException1.getMessage());
                                    }

                                    event.b = userId;
                                    // The queue is changed under its own lock, since other code
                                    // may add to or drain adapterUpdateDispatcher.a concurrently.
                                    synchronized (adapterUpdateDispatcher.a) {
                                        adapterUpdateDispatcher.a.add(event);
                                    }

                                    // On the main thread the flush is handed to K2.K_2.d wrapped
                                    // in an I.k_2; on any other thread the dispatcher's a() runs
                                    // directly on the current thread.
                                    if (Looper.myLooper() == Looper.getMainLooper()) {
                                        K2.K_2.d.a(new I.k_2(adapterUpdateDispatcher, 5));
                                    } else {
                                        adapterUpdateDispatcher.a();
                                    }
                                }
                            }

                        }
                    } else {
                        StringBuilder sb = new StringBuilder();
                        sb.append("Invoking onFailure() callback with errorCode: ");

                        String s;
                        // Codes 1 to 6 map to names for the log line only; any other code is
                        // logged as the text null, and the listener still receives the full
                        // loader.g object.
                        switch (loader.g.a) {
                            case 1:
                                s = "NO_ERROR";
                                break;
                            case 2:
                                s = "NETWORK_ERROR";
                                break;
                            case 3:
                                s = "NETWORK_TIMEOUT";
                                break;
                            case 4:
                                s = "NO_FILL";
                                break;
                            case 5:
                                s = "INTERNAL_ERROR";
                                break;
                            case 6:
                                s = "REQUEST_ERROR";
                                break;
                            default:
                                s = "null";
                        }

                        sb.append(s);
                        sb.append("[");
                        sb.append(loader.g.b);
                        sb.append("]");
                        String temp = sb.toString();
                        K2.B_2.a(temp);
                        K2.d_2 listener = loader.e;
                        listener.a(loader.g);
                    }
                } else {
                    K2.B_2.d("No callback -DTBAdCallback- provided to loadAd() to handle success or failure.");
                }
                break;
            }
            case 5: {
                // Kinds 5 to 8 just forward target and argument to a single method of another
                // class.
                N1.u_2 iterable2 = (N1.u_2) target;
                String[] names = (String[]) this.argument;
                b.U(iterable2, names);
                break;
            }
            case 6: {
                Runnable runnable = (Runnable) target;
                N1.F_2 reporter = (N1.F_2) argument;
                N1.F_2.a(runnable, reporter);
                break;
            }
            case 7: {
                V6.l_2 sendEventUseCase4 = (V6.l_2) target;
                Event[] events = (Event[]) this.argument;
                V6.l_2.a(sendEventUseCase4, events);
                break;
            }
            case 8: {
                Y0.b_2 businessManager = (Y0.b_2) target;
                Typeface typeface = (Typeface) argument;
                businessManager.g(typeface);
                break;
            }
            case 9: {
                var this$0 = (b6.r_2) target;
                n7.u_2.f(this$0, "this$0");
                var activity = (Activity) argument;
                n7.u_2.f(activity, "$activity");
                View button = this$0.l;
                // An unset button or view makes the branch call n7.u_2.j with the property name
                // and end in a throw, so nothing is shown.
                if (button == null) {
                    n7.u_2.j("button");
                    throw null;
                }
                j6.f_2 message = this$0.b;
                // Visibility follows message.a(), and the layout listener added next is attached
                // whether the button is shown or hidden.
                button.setVisibility(message.a() ? View.VISIBLE : View.GONE);
                button = this$0.l;
                if (button == null) {
                    n7.u_2.j("button");
                    throw null;
                }
                button.getViewTreeObserver().addOnGlobalLayoutListener(new b6.c_2(this$0, 1));
                Z5.G_2 view = this$0.i;
                if (view == null) {
                    n7.u_2.j("view");
                    throw null;
                }
                b6.a_2 onShownCallback = new b6.a_2(this$0, 2);
                // The popup is built and shown only when this$0.e is false; otherwise the branch
                // ends after the button setup.
                if (!this$0.e) {
                    // Width and height of -1 make the popup fill its parent, and a ColorDrawable
                    // with value 0 gives it a fully transparent background.
                    final PopupWindow window = new PopupWindow(view, -1, -1, true);
                    window.setBackgroundDrawable(new ColorDrawable(0));
                    window.setTouchable(true);
                    window.setClippingEnabled(false);
                    final Context context = this$0.a;
                    final f6.c_2 position = message.z(context);
                    // CENTER and FULLSCREEN keep the default gravity of 1, TOP and BOTTOM replace
                    // it, and any other position throws Z6.q_2.
                    int gravity = 1;
                    switch (position) {
                        case TOP:
                            gravity = 49;
                            break;
                        case BOTTOM:
                            gravity = 81;
                            break;
                        case CENTER:
                        case FULLSCREEN:
                            break;
                        default:
                            throw new Z6.q_2();
                    }
                    // When message.w() is false, touches outside the popup do not dismiss it; when
                    // true, the dismiss listener b6.p_2 is registered instead.
                    if (!message.w()) {
                        window.setOutsideTouchable(false);
                    } else {
                        window.setOnDismissListener(new b6.p_2(this$0));
                    }
                    // The window type passed to m1.m_2.d is 1000 when either message.v() or
                    // message.s(context) holds, otherwise 1003.
                    m1.m_2.d(window, (message.v() || message.s(context)) ? 1000 : 1003);
                    var decorView = activity.findViewById(android.R.id.content).getRootView();
                    // Showing is posted to the activity's root view rather than done here, so it
                    // runs later from that view's message queue with the computed gravity.
                    decorView.post(new b6.q_2(window, activity, gravity, this$0, 0));
                    // The window is kept on this$0.m and passed to the shown callback before the
                    // posted show has run.
                    this$0.m = window;
                    onShownCallback.e0(window);
                }
                break;
            }
            case 10: {
                var this$0 = (b6.w_2) target;
                n7.u_2.f(this$0, "this$0");
                var appMessage = (j6.f_2) argument;
                n7.u_2.f(appMessage, "$appMessage");
                Z5.f_2 crypto = com.velsarix.android.b_2.x;
                Z5.g_2 factory = com.velsarix.android.b_2.u;
                Z5.b_2 storage = com.velsarix.android.b_2.w;
                com.velsarix.android.b_2 sdk = this$0.a;
                h6.a_2 eventTracker = sdk.r();
                j6.r_2 config = sdk.n().a.e();
                // Builds the message view from the SDK's static crypto, factory and storage
                // instances together with the instance's tracker and config, then sets two
                // callbacks on it before storing it as this$0.c.
                var currentView = new b6.r_2(this$0.j, appMessage, crypto, factory, storage, eventTracker, config);
                currentView.n = new b6.t_2(currentView, this$0, appMessage);
                currentView.o = new b6.u_2(this$0, appMessage);
                this$0.c = currentView;
                break;
            }
            case 11: {
                c2.p_2 videoHandlerFactory = (c2.p_2) target;
                k2.j_2 drmHeaderProvider = (k2.j_2) argument;
                videoHandlerFactory.d(drmHeaderProvider, false);
                break;
            }
            case 12: {
                c2.J_2 worker = (c2.J_2) target;
                m2.h worker2 = (m2.j_2) argument;
                // The argument future is cancelled only when worker.O.y is an m2.a_2; otherwise
                // this branch leaves it untouched.
                if (worker.O.y instanceof m2.a_2) {
                    worker2.cancel(true);
                }
                break;
            }
            case 13: {
                c5.n_2 contextBindingDeferred = (c5.n_2) target;
                B5.b_2 binder = (B5.b_2) argument;

                // A second call finds b already replaced by the binder and throws, so provide()
                // can succeed only once.
                if (contextBindingDeferred.b != c5.n_2.d) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                B5.a_2 capturableProvider;
                // The pending provider is taken and cleared and the binder stored in one
                // synchronized step; the provider is then notified outside the lock.
                synchronized (contextBindingDeferred) {
                    capturableProvider = contextBindingDeferred.a;
                    contextBindingDeferred.a = null;
                    contextBindingDeferred.b = binder;
                }

                capturableProvider.a(binder);
                break;
            }
            case 14: {
                c5.m_2 eventBus = (c5.m_2) target;
                B5.b_2 workResult = (B5.b_2) argument;

                synchronized (eventBus) {
                    // While eventBus.b is null the provider itself is queued in eventBus.a; once b
                    // exists, the value from workResult.get() is added to it directly.
                    if (eventBus.b == null) {
                        eventBus.a.add(workResult);
                    } else {
                        eventBus.b.add(workResult.get());
                    }
                }
                break;
            }
            case 15: {
                d5.a_2 years = (d5.a_2) target;

                int priority = years.c;
                StrictMode.ThreadPolicy policy = years.d;
                // Both the priority and the StrictMode policy apply to the calling thread and stay
                // in effect after actual returns; a null policy leaves the current one in place.
                android.os.Process.setThreadPriority(priority);
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy);
                }

                Runnable actual = (Runnable) this.argument;
                actual.run();
                break;
            }
            case 16: {
                Callable callable = (Callable) target;
                K2.r_2 holder = (K2.r_2) argument;
                L0.h completer = (d5.h) holder.y;

                try {
                    // Success passes the callable's result to completer.k, and any Exception goes
                    // to completer.l, so the completer is settled exactly once per run.
                    Object result = callable.call();
                    completer.k(result);
                } catch (Exception ee) {
                    completer.l(ee);
                }
                break;
            }
            case 17: {
                List entries = (List) target;
                i2.g_2 owner = (i2.g_2) argument;
                i2.g_2.a(entries, owner);
                break;
            }
            case 18: {
                var coroutineWorker = (l2.u_2) target;
                var listenableFuture = (m2.j_2) argument;

                // When coroutineWorker.y.y is not an m2.a_2, the future is linked to the wrapped
                // worker's foreground info; otherwise it is cancelled.
                if (!(coroutineWorker.y.y instanceof m2.a_2)) {
                    var foregroundAsync = coroutineWorker.B.getForegroundInfoAsync();
                    listenableFuture.m(foregroundAsync);
                } else {
                    listenableFuture.cancel(true);
                }
                break;
            }
            case 19: {
                ConstraintTrackingWorker.c((ConstraintTrackingWorker) target, (T4.b_2) this.argument);
                break;
            }
            case 20: {
                var updateDispatcher = (o5.c_2) target;
                try {
                    C3.n_2 holder = updateDispatcher.h;
                    h3.d_2 priority = h3.d_2.HIGHEST;
                    // Requests the k3.i_2 entry for HIGHEST priority from the holder's store and
                    // passes it with the count 1 to the shared k3.p_2 instance.
                    k3.i_2 dao = ((k3.i_2) holder.b).b(priority);
                    k3.p_2.a().d.a(dao, 1);
                } catch (SQLException ignored) {
                }

                // The latch is counted down after the attempt, including when an SQLException was
                // swallowed, so a thread waiting on it is released.
                CountDownLatch done = (CountDownLatch) argument;
                done.countDown();
                break;
            }
            default:
                int sharedValue = JobInfoSchedulerService.y;
                JobInfoSchedulerService service = (JobInfoSchedulerService) target;
                JobParameters params = (JobParameters) argument;
                // Passing false tells the job scheduler that the finished job needs no reschedule.
                service.jobFinished(params, false);
        }
    }
}
