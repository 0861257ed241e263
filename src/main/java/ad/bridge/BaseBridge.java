package ad.bridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import app.webview.ResolveRunnable;
import encoding.JsonConverters;

import java.util.Map;

/**
 * A JavaScript bridge of an in-app message page: answers the page's promise with resolve or
 * reject, on the main thread.
 */
public abstract class BaseBridge {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public abstract WebView getWebView();

    public final void resolve(String promiseId, Map data) {
        String json = JsonConverters.toJsonObject(data).toString();
        mainHandler.post(new ResolveRunnable(this, promiseId, json, 0));
    }

    public final void reject(String promiseId, String message) {
        mainHandler.post(new ResolveRunnable(this, promiseId, message, 1));
    }
}
