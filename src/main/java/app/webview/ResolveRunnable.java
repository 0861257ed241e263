/*
 * Settles a JavaScript promise in a BaseBridge's WebView. run builds a call to the page function
 * _pnResolveMessageTransaction, passing the escaped promise id and the given JSON text. The text
 * goes in the second argument to resolve or the third argument to reject, and the script is
 * evaluated without a result callback.
 */
package app.webview;

import android.webkit.WebView;

import ad.bridge.BaseBridge;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

public final class ResolveRunnable implements Runnable {
  // 0 resolves the JS promise with the data, any other value rejects it.
  public final int kind;
  public final BaseBridge target;
  public final String promiseId;
  public final String jsonData;

  public ResolveRunnable(BaseBridge baseBridge, String promiseId, String jsonData, int kind) {
    this.kind = kind;
    this.target = baseBridge;
    this.promiseId = promiseId;
    this.jsonData = jsonData;
  }

  @Override
  public final void run() {
    StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
    int kind = this.kind;
    String jsonData = this.jsonData;
    String promiseId = this.promiseId;
    BaseBridge baseBridge = this.target;
    switch (kind) {
      case 0:
        Intrinsics.checkNotNullParameter(baseBridge, "this$0");
        Intrinsics.checkNotNullParameter(promiseId, "$promiseId");
        Intrinsics.checkNotNullParameter(jsonData, "$jsonData");
        WebView resolveView = baseBridge.getWebView();
        // Worked example: promiseId p1 and jsonData {"a":1} give
        // javascript:_pnResolveMessageTransaction('p1','{"a":1}', null).
        String resolveScript = String.format("javascript:_pnResolveMessageTransaction('%s','%s', null)", Arrays.copyOf(new Object[]{escapeJsString(promiseId), jsonData}, 2));
        resolveView.evaluateJavascript(resolveScript, null);
        break;
      default:
        Intrinsics.checkNotNullParameter(baseBridge, "this$0");
        Intrinsics.checkNotNullParameter(promiseId, "$promiseId");
        Intrinsics.checkNotNullParameter(jsonData, "$jsonData");
        WebView rejectView = baseBridge.getWebView();
        String rejectScript = String.format("javascript:_pnResolveMessageTransaction('%s', null, '%s')", Arrays.copyOf(new Object[]{escapeJsString(promiseId), jsonData}, 2));
        rejectView.evaluateJavascript(rejectScript, null);
        break;
    }
  }

  private static String escapeJsString(String value) {
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      if (c == '\\' || c == '\'' || c == '"') {
        sb.append('\\').append(c);
      } else if (c < 0x20 || c == (char) 0x2028 || c == (char) 0x2029 || c == '<' || c == '>') {
        sb.append(String.format("\\u%04x", (int) c));
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }
}
