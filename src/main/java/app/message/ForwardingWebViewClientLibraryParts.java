package app.message;

import ads.client.AdEventListener;
import ads.client.ClientRegistry;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.internal.ads.AdDataException;
import com.google.android.gms.internal.ads.AdErrorFactory;
import com.google.android.gms.internal.ads.AdLogger;
import com.google.android.gms.internal.ads.ScreenUtils;

/*
 * Members of app.message.ForwardingWebViewClient that are kind 0, Google Mobile Ads' internal ad
 * web view client (play-services-ads internals: AdWebView, ad loggers, click signals), moved here
 * and left out of the build (build/excluded-sources.txt).
 */
public final class ForwardingWebViewClient extends WebViewClient {
    /**
     * Any page load error is reported twice: first through onAdFailedToLoad with code 1, then
     * through onAdFailedWithCode with 0. The listener is read again before the second call, so one
     * cleared in between is skipped.
     */
    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        switch (this.kind) {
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
                // Kind 0 returns here without calling super.
                return;
            default:
                super.onReceivedError(webView, webResourceRequest, webResourceError);
        }
    }

    /**
     * Returns false only for URLs under the ad's base URL, which lets the web view load them
     * itself. Every other URL is consumed, and the method returns true.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String str) {
        int i = 0;
        switch (this.kind) {
            case 0:
                AdWebView adWebView = (AdWebView) this.target;
                if (!str.startsWith(adWebView.getBaseUrl())) {
                    // noAdLoaded reports 3 on both listener calls and collapses the ad to height
                    // 0.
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
                            // A missing, empty or non-numeric height leaves i at 0, so the ad is
                            // set to height 0. A numeric value such as 50 is taken as dp and
                            // converted to pixels for this context before setAdHeight.
                            String queryParameter = Uri.parse(str).getQueryParameter("height");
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
                            // When click signals are present they are appended to the URL before
                            // it is opened. If that fails with AdDataException, the URL is opened
                            // unchanged.
                            if (adWebView.clickSignals != null) {
                                Uri uri = Uri.parse(str);
                                try {
                                    uri = adWebView.clickSignals.appendSignals(uri, context, null, null);
                                } catch (AdDataException e) {
                                    AdLogger.logWarning("Unable to process ad data", e);
                                }
                                str = uri.toString();
                            }
                            // The click is handed to whatever activity handles ACTION_VIEW,
                            // started from the ad view's context.
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse(str));
                            context.startActivity(intent);
                        }
                    }
                    // This is set after every branch outside the base URL, so the height that
                    // adResized stored in i never reaches the return value.
                    i = 1;
                }
                return i != 0;
            default:
                return super.shouldOverrideUrlLoading(webView, str);
        }
    }
}
