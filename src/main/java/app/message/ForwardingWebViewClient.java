/*
 * Routes WebView callbacks to behaviour picked by kind, casting target only inside the branch that
 * needs it. For kind 2 each finished page becomes a plain-text share intent, any error other than
 * 404 marks the activity's load as failed, one fixed host gets HTTP auth answered with the API
 * client's username, and links whose host doesn't end with the message URL's host go to another
 * app. For kind 1 the first finished page puts the web view into the card, makes the card
 * draggable, sets ready and runs the queued calls. Every other kind gets WebViewClient's own
 * behaviour.
 */
package app.message;

import app.velsarix.runtime.DraggableLayout;
import app.velsarix.runtime.SdkLogging;

import app.message2.AppMessageView;
import app.message2.PopupLayoutListener;

import app.bridge.ApiClient;

import kotlin.jvm.internal.Intrinsics;

import androidx.cardview.widget.CardView;

import kotlin.text.StringsKt;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fentetec.mobile.sdk.MessageActivity;
import com.fentetec.mobile.sdk.model.Message;

import java.util.Map;

/**
 * One WebViewClient shared by three hosts. kind decides how target is cast, so a mismatched pair
 * fails with ClassCastException on the first callback that casts. Kinds without a case fall
 * through to the default WebViewClient behaviour. (Kind 0's members, Google Mobile Ads' internal
 * ad web view client, are in ForwardingWebViewClientLibraryParts.java, out of the build.)
 */
public final class ForwardingWebViewClient extends WebViewClient {

    /**
     * Host object. Each callback casts it to the type its kind needs, so it must match the kind
     * given to the constructor.
     */
    final public Object target;

    // 0: AdWebView, 1: AppMessageView, 2: MessageActivity
    final public int kind;

    public ForwardingWebViewClient(Object target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onPageFinished(WebView webView, String str) {
        switch (this.kind) {
            case 2:
                // checkNotNullParameter throws if either argument is null, before any work is
                // done.
                Intrinsics.checkNotNullParameter(webView, "view");
                Intrinsics.checkNotNullParameter(str, "url");
                super.onPageFinished(webView, str);
                Uri uri = Uri.parse(str);
                MessageActivity activityView = (MessageActivity) this.target;
                // The title is read when the page finishes, so the shared title is the activity's
                // title at that moment.
                String title = activityView.getTitle().toString();
                Intrinsics.checkNotNullExpressionValue(uri, "uri");
                // A new ACTION_SEND intent is built and handed to the activity on every finished
                // page, so it always carries the latest page's URL.
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.TITLE", title);
                intent.putExtra("android.intent.extra.TEXT", uri.toString());
                MessageActivity.setShareIntent(activityView, intent);
                return;
            case 1:
                super.onPageFinished(webView, str);
                AppMessageView appMessageView = (AppMessageView) this.target;
                // Setup runs only while ready is false. Once ready is true, later page loads go
                // straight to the return below.
                if (!appMessageView.getReady()) {
                    View view = appMessageView.getWebView();
                    if (view != null) {
                        // From here each accessor is null-checked in turn. A null at any step
                        // throws Kotlin's UninitializedPropertyAccessException naming that
                        // property, and ready stays false.
                        view.getViewTreeObserver().addOnGlobalLayoutListener(new PopupLayoutListener(appMessageView, 0));
                        View view2 = appMessageView.getView();
                        if (view2 != null) {
                            view2.getY();
                            View view3 = appMessageView.getView();
                            if (view3 != null) {
                                view3.getY();
                                ViewGroup viewGroup = appMessageView.getCardView();
                                if (viewGroup != null) {
                                    WebView webView2 = appMessageView.getWebView();
                                    if (webView2 != null) {
                                        // The web view is added into the card, and the card then
                                        // becomes the draggable child of the DraggableLayout, so
                                        // dragging moves the card with the page inside it.
                                        viewGroup.addView(webView2);
                                        DraggableLayout draggableLayout = appMessageView.getView();
                                        if (draggableLayout != null) {
                                            CardView viewGroup2 = appMessageView.getCardView();
                                            if (viewGroup2 != null) {
                                                draggableLayout.setDraggableChild(viewGroup2);
                                                // Ready is set only after every step above has
                                                // succeeded.
                                                appMessageView.setReady(true);
                                                // Logs a line like "[r] <messageId> Loaded".
                                                SdkLogging.logger.verbose("[" + 'r' + "] " + appMessageView.getMessage().getMessageId() + " Loaded");
                                                // Runs each queued Runnable in the map's iteration
                                                // order, after the view is ready.
                                                for (Map.Entry run : appMessageView.getPendingCalls().entrySet()) {
                                                    ((Runnable) run.getValue()).run();
                                                }
                                                return;
                                            }
                                            // Every throwUninitializedPropertyAccessException call
                                            // throws, so the following throw null is never
                                            // reached.
                                            Intrinsics.throwUninitializedPropertyAccessException("cardView");
                                            throw null;
                                        }
                                        Intrinsics.throwUninitializedPropertyAccessException("view");
                                        throw null;
                                    }
                                    Intrinsics.throwUninitializedPropertyAccessException("webView");
                                    throw null;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("cardView");
                                throw null;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("view");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("view");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("webView");
                    throw null;
                }
                return;
            default:
                super.onPageFinished(webView, str);
                return;
        }
    }

    @Override
    public void onReceivedError(WebView webView, int i, String str, String str2) {
        // Logs "Received Error: <failingUrl>, <code> <description>". Any code other than 404 marks
        // the load failed; for example, -2 sets the flag and 404 is only logged.
        switch (this.kind) {
            case 2:
                Intrinsics.checkNotNullParameter(webView, "view");
                Intrinsics.checkNotNullParameter(str, "description");
                Intrinsics.checkNotNullParameter(str2, "failingUrl");
                ApiClient.get().logger.log(MessageActivity.getLogTag(), "Received Error: " + str2 + ", " + i + " " + str);
                if (i != 404) {
                    MessageActivity.setLoadFailed((MessageActivity) this.target, true);
                    return;
                }
                return;
            default:
                // Kinds other than 2 keep WebViewClient's default handling.
                super.onReceivedError(webView, i, str, str2);
                return;
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String str, String str2) {
        switch (this.kind) {
            case 2:
                Intrinsics.checkNotNullParameter(webView, "view");
                Intrinsics.checkNotNullParameter(httpAuthHandler, "handler");
                Intrinsics.checkNotNullParameter(str, "host");
                Intrinsics.checkNotNullParameter(str2, "realm");
                // Only an exact, case-sensitive match on this host is answered, using the API
                // client's username and an empty password. Any other host gets the default
                // handling, which cancels the request.
                if ("devices.carnivalmobile.com".equals(str)) {
                    httpAuthHandler.proceed(ApiClient.get().authUsername, "");
                    return;
                }
                super.onReceivedHttpAuthRequest(webView, httpAuthHandler, str, str2);
                return;
            default:
                super.onReceivedHttpAuthRequest(webView, httpAuthHandler, str, str2);
                return;
        }
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        switch (this.kind) {
            case 2:
                Intrinsics.checkNotNullParameter(webView, "view");
                Intrinsics.checkNotNullParameter(webResourceRequest, "request");
                Intrinsics.checkNotNullParameter(webResourceResponse, "errorResponse");
                // The status code decides the outcome: 500 marks the load failed, 404 is only
                // logged. There is no main-frame check, so an error on any request counts.
                ApiClient.get().logger.log(MessageActivity.getLogTag(), "Received HTTP Error: " + webResourceRequest.getUrl() + ", " + webResourceResponse.getReasonPhrase());
                if (webResourceResponse.getStatusCode() != 404) {
                    MessageActivity.setLoadFailed((MessageActivity) this.target, true);
                    return;
                }
                return;
            default:
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
                return;
        }
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        switch (this.kind) {
            case 2:
                Intrinsics.checkNotNullParameter(webView, "view");
                Intrinsics.checkNotNullParameter(webResourceRequest, "request");
                Intrinsics.checkNotNullParameter(webResourceError, "error");
                // Same rule as the legacy overload, but the code comes from WebResourceError, and
                // the char ' ' adds a single space before the description.
                ApiClient.get().logger.log(MessageActivity.getLogTag(), "Received Error: " + webResourceRequest.getUrl() + ", " + webResourceError.getErrorCode() + ' ' + webResourceError.getDescription());
                if (webResourceError.getErrorCode() != 404) {
                    MessageActivity.setLoadFailed((MessageActivity) this.target, true);
                }
                return;
            // Other kinds fall through to the base class and then leave the switch.
            default:
                super.onReceivedError(webView, webResourceRequest, webResourceError);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        switch (this.kind) {
            case 2:
                Intrinsics.checkNotNullParameter(webView, "view");
                Intrinsics.checkNotNullParameter(webResourceRequest, "webResourceRequest");
                MessageActivity activity = (MessageActivity) this.target;
                Message message = MessageActivity.getMessage(activity);
                // Stays false when either the message URL or the link has no host, so such links
                // count as leaving the message.
                boolean sameHost = false;
                Uri baseUri = Uri.parse(MessageActivity.getMessageUrl(activity, message));
                Uri url = webResourceRequest.getUrl();
                String messageHost = baseUri.getHost();
                if (messageHost != null) {
                    String linkHost = url.getHost();
                    // Case-sensitive suffix test: a message host "example.org" matches a link host
                    // "m.example.org", but not "Example.org".
                    Boolean matches = linkHost != null ? StringsKt.endsWith(linkHost, messageHost, false) : null;
                    if (matches != null) {
                        sameHost = matches;
                    }
                }
                // Links leaving the message's own host are handed to another app.
                if (TextUtils.isEmpty(url.getHost()) || !sameHost) {
                    // This is reached when the host is empty (for example a mailto: or tel: link)
                    // or doesn't match; the link is then opened with ACTION_VIEW.
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(url);
                    // If another app took the link, a "link_message" message also closes this
                    // activity. Returning true stops the WebView from loading the link itself.
                    if (MessageActivity.tryStartActivity(activity, intent)) {
                        Message message2 = MessageActivity.getMessage(activity);
                        if ("link_message".equals(message2 == null ? null : message2.m())) {
                            activity.finish();
                        }
                        return true;
                    }
                }
                // False lets the WebView load the link in place, for same-host links or when no
                // app could start.
                return false;
            default:
                // Other kinds defer to WebViewClient.
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
        }
    }
}
