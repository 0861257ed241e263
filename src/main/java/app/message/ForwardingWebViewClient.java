package app.message;

import ads.client.AdEventListener;
import ads.client.ClientRegistry;

import app.velsarix.runtime.DraggableLayout;
import app.velsarix.runtime.SdkLogging;

import app.message2.AppMessageView;
import app.message2.PopupLayoutListener;

import app.bridge.ApiClient;

import jvm.Intrinsics;

import card.CardContainer;

import text.StringMatching;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.internal.ads.AdDataException;
import com.google.android.gms.internal.ads.AdErrorFactory;
import com.google.android.gms.internal.ads.AdLogger;
import com.google.android.gms.internal.ads.ScreenUtils;
import com.fentetec.mobile.sdk.MessageActivity;
import com.fentetec.mobile.sdk.model.Message;

import java.util.Map;

/**
 * One WebViewClient shared by three hosts. kind decides how target is cast, so a mismatched pair
 * fails with ClassCastException on the first callback that casts. Kinds without a case fall
 * through to the default WebViewClient behaviour.
 */
public final class ForwardingWebViewClient extends WebViewClient {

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
        // Kind 2 rebuilds the share intent each time a page finishes, so sharing always points at
        // the most recently loaded URL and the activity's current title.
        switch (this.kind) {
            case 2:
                Intrinsics.checkNotNullParameter(webView, "view");
                Intrinsics.checkNotNullParameter(str, "url");
                super.onPageFinished(webView, str);
                Uri uri = Uri.parse(str);
                MessageActivity activityView = (MessageActivity) this.target;
                String title = activityView.getTitle().toString();
                Intrinsics.checkNotNullExpressionValue(uri, "uri");
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.TITLE", title);
                intent.putExtra("android.intent.extra.TEXT", uri.toString());
                MessageActivity.setShareIntent(activityView, intent);
                return;
            case 1:
                super.onPageFinished(webView, str);
                AppMessageView appMessageView = (AppMessageView) this.target;
                // The ready flag limits this setup to the first finished page. Later page loads
                // inside the same view skip it.
                if (!appMessageView.ready) {
                    View view = appMessageView.webView;
                    if (view != null) {
                        view.getViewTreeObserver().addOnGlobalLayoutListener(new PopupLayoutListener(appMessageView, 0));
                        View view2 = appMessageView.rootView;
                        if (view2 != null) {
                            view2.getY();
                            View view3 = appMessageView.rootView;
                            if (view3 != null) {
                                view3.getY();
                                ViewGroup viewGroup = appMessageView.cardView;
                                if (viewGroup != null) {
                                    WebView webView2 = appMessageView.webView;
                                    if (webView2 != null) {
                                        // The web view must be inside the card before the card is
                                        // made the draggable child of the root.
                                        viewGroup.addView(webView2);
                                        DraggableLayout draggableLayout = appMessageView.rootView;
                                        if (draggableLayout != null) {
                                            CardContainer viewGroup2 = appMessageView.cardView;
                                            if (viewGroup2 != null) {
                                                draggableLayout.setDraggableChild(viewGroup2);
                                                // ready is set before the queued calls run, so any
                                                // call made during the loop runs directly instead of
                                                // being queued again.
                                                appMessageView.ready = true;
                                                SdkLogging.logger.log("[" + 'r' + "] " + appMessageView.message.getId() + " Loaded");
                                                // Deferred calls are replayed only once the view is
                                                // ready. Each one is run exactly once here.
                                                for (Map.Entry run : appMessageView.pendingCalls.entrySet()) {
                                                    ((Runnable) run.getValue()).run();
                                                }
                                                return;
                                            }
                                            // A view that is not yet set up aborts the setup with
                                            // an uninitialized-property error, and ready stays
                                            // false.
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
                // Only this one host gets automatic credentials. Every other host falls through to
                // the default WebViewClient handling.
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
                ApiClient.get().logger.log(MessageActivity.getLogTag(), "Received HTTP Error: " + webResourceRequest.getUrl() + ", " + webResourceResponse.getReasonPhrase());
                // A 404 response is only logged. Any other HTTP error marks the message load as
                // failed.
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
            // Both listener calls are attempted even if the first remote call fails. The listener
            // is read again before the second call.
            case 0:
                AdWebView adWebView = (AdWebView) this.target;
                AdEventListener listener = adWebView.adListener;
                if (listener != null) {
                    try {
                        listener.onAdFailedToLoad(AdErrorFactory.create(1, null, null));
                    } catch (RemoteException e) {
                        AdLogger.logError("#007 Could not call remote method.", e);
                    }
                }
                AdEventListener listener2 = adWebView.adListener;
                if (listener2 != null) {
                    try {
                        listener2.onAdFailedWithCode(0);
                    } catch (RemoteException e) {
                        AdLogger.logError("#007 Could not call remote method.", e);
                    }
                }
                return;
            case 2:
                Intrinsics.checkNotNullParameter(webView, "view");
                Intrinsics.checkNotNullParameter(webResourceRequest, "request");
                Intrinsics.checkNotNullParameter(webResourceError, "error");
                ApiClient.get().logger.log(MessageActivity.getLogTag(), "Received Error: " + webResourceRequest.getUrl() + ", " + webResourceError.getErrorCode() + ' ' + webResourceError.getDescription());
                if (webResourceError.getErrorCode() != 404) {
                    MessageActivity.setLoadFailed((MessageActivity) this.target, true);
                }
                return;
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
                MessageActivity ads = (MessageActivity) this.target;
                Message message = MessageActivity.getMessage(ads);
                boolean z = false;
                Uri baseUri = Uri.parse(MessageActivity.getMessageUrl(ads, message));
                Uri url = webResourceRequest.getUrl();
                String host = baseUri.getHost();
                if (host != null) {
                    String host2 = url.getHost();
                    Boolean matches = host2 != null ? StringMatching.endsWith(host2, host) : null;
                    if (matches != null) {
                        z = matches;
                    }
                }
                // Links leaving the message's own host are handed to another app.
                if (TextUtils.isEmpty(url.getHost()) || !z) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(url);
                    // If no app accepts the link, this returns false and the WebView loads it
                    // itself.
                    if (MessageActivity.tryStartActivity(ads, intent)) {
                        Message message2 = MessageActivity.getMessage(ads);
                        // A link-type message has no content of its own, so the activity closes
                        // once the link is handed off.
                        if ("link_message".equals(message2 == null ? null : message2.getType())) {
                            ads.finish();
                        }
                        return true;
                    }
                }
                return false;
            default:
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String str) {
        // i serves first as the resized height and then as the return flag. It is set to 1 for
        // every URL this method consumes.
        int i = 0;
        switch (this.kind) {
            case 0:
                AdWebView adWebView = (AdWebView) this.target;
                if (!str.startsWith(adWebView.getBaseUrl())) {
                    // noAdLoaded reports error 3 and code 3. scriptLoadFailed below reports error
                    // 1 and code 0. Both collapse the ad to height 0.
                    if (str.startsWith("gmsg://noAdLoaded")) {
                        AdEventListener listener = adWebView.adListener;
                        if (listener != null) {
                            try {
                                listener.onAdFailedToLoad(AdErrorFactory.create(3, null, null));
                            } catch (RemoteException e) {
                                AdLogger.logError("#007 Could not call remote method.", e);
                            }
                        }
                        AdEventListener listener2 = adWebView.adListener;
                        if (listener2 != null) {
                            try {
                                listener2.onAdFailedWithCode(3);
                            } catch (RemoteException e) {
                                AdLogger.logError("#007 Could not call remote method.", e);
                            }
                        }
                        adWebView.setAdHeight(0);
                    } else if (str.startsWith("gmsg://scriptLoadFailed")) {
                        AdEventListener listener = adWebView.adListener;
                        if (listener != null) {
                            try {
                                listener.onAdFailedToLoad(AdErrorFactory.create(1, null, null));
                            } catch (RemoteException e) {
                                AdLogger.logError("#007 Could not call remote method.", e);
                            }
                        }
                        AdEventListener listener2 = adWebView.adListener;
                        if (listener2 != null) {
                            try {
                                listener2.onAdFailedWithCode(0);
                            } catch (RemoteException e) {
                                AdLogger.logError("#007 Could not call remote method.", e);
                            }
                        }
                        adWebView.setAdHeight(0);
                    } else {
                        Context context = adWebView.context;
                        if (str.startsWith("gmsg://adResized")) {
                            AdEventListener listener = adWebView.adListener;
                            if (listener != null) {
                                try {
                                    listener.onAdResized();
                                } catch (RemoteException e) {
                                    AdLogger.logError("#007 Could not call remote method.", e);
                                }
                            }
                            String queryParameter = Uri.parse(str).getQueryParameter("height");
                            // A missing or non-numeric height leaves i at 0, so the ad is
                            // collapsed rather than left at its old size.
                            if (!TextUtils.isEmpty(queryParameter)) {
                                try {
                                    // The conversion helper is reached through the shared client registry.
                                    ScreenUtils screenUtils = ClientRegistry.instance.screenUtils;
                                    i = ScreenUtils.dpToPx(context, Integer.parseInt(queryParameter));
                                } catch (NumberFormatException ignored) {
                                }
                            }
                            adWebView.setAdHeight(i);
                        } else if (!str.startsWith("gmsg://")) {
                            AdEventListener listener = adWebView.adListener;
                            if (listener != null) {
                                try {
                                    listener.onAdClicked();
                                    adWebView.adListener.onAdOpened();
                                } catch (RemoteException e) {
                                    AdLogger.logError("#007 Could not call remote method.", e);
                                }
                            }
                            // If appending the click signals fails, the unmodified URL is opened
                            // instead.
                            if (adWebView.clickSignals != null) {
                                Uri uri = Uri.parse(str);
                                try {
                                    uri = adWebView.clickSignals.appendSignals(uri, context, null, null);
                                } catch (AdDataException e) {
                                    AdLogger.logWarning("Unable to process ad data", e);
                                }
                                str = uri.toString();
                            }
                            // Any non-gmsg link outside the base URL opens in another app through
                            // a VIEW intent.
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse(str));
                            context.startActivity(intent);
                        }
                    }
                    i = 1;
                }
                return i != 0;
            default:
                return super.shouldOverrideUrlLoading(webView, str);
        }
    }
}
