/*
 * Adds the service's headers to requests whose URL starts with the configured device endpoint and
 * passes every other request through unchanged. For matching requests it reads the session hash
 * from the shared session tracker and splits the owning client's KEY into Basic credentials. A
 * successful matching response forwards its unread-count header to a MessageStream. Any non-2xx
 * response is logged and closed, then surfaces as an HttpStatusException.
 */
package carnival;

import api.CarnivalApiClient;
import app.bridge.ApiClient;
import app.bridge.SessionTracker;
import app.settings.ServerOverride;
import com.fentetec.mobile.sdk.MessageStream;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public final class CarnivalInterceptor implements Interceptor {
  public final CarnivalApiClient owner;

  public CarnivalInterceptor(CarnivalApiClient carnivalApiClient) {
    this.owner = carnivalApiClient;
  }

  @Override
  public final Response intercept(Interceptor.Chain chain) throws IOException {
    Request request;
    CarnivalApiClient carnivalApiClient = this.owner;
    String sb = chain.request().url().toString();
    // The same flag gates the unread-count handling after the response, so requests to other hosts
    // never touch MessageStream.
    boolean isCarnivalEndpoint = sb.startsWith(ServerOverride.url("https://devices.carnivalmobile.com"));
    if (!isCarnivalEndpoint) {
      request = chain.request();
    } else {
      Request r = chain.request();
      Request.Builder builder = r.newBuilder();
      Request it = chain.request();
      RequestBody body = it.body();
      SessionTracker sessionTracker = ApiClient.get().sessionTracker;
      AtomicReference reference;
      String sessionHash;
      // A null at any step from tracker to deviceId to its value leaves the hash empty, which
      // later suppresses the session header.
      if (sessionTracker == null || (reference = sessionTracker.deviceId) == null || (sessionHash = (String) reference.get()) == null) {
        sessionHash = "";
      }
      Pair[] headerEntryArr = new Pair[4];
      headerEntryArr[0] = new Pair("X-Carnival-Api", "7");
      headerEntryArr[1] = new Pair("X-Carnival-Platform", "Android");
      headerEntryArr[2] = new Pair("X-CLIENT-TIME", String.valueOf(new Date().getTime()));
      String value = (String) carnivalApiClient.KEY;
      String username;
      String password;
      // The key holds a 12-character username followed by the password.
      if (value.length() > 0) {
        // A non-empty KEY shorter than 12 characters makes substring throw here. An empty KEY
        // yields Basic credentials built from an empty username and password.
        username = value.substring(0, 12);
        password = value.substring(12);
      } else {
        username = "";
        password = "";
      }
      headerEntryArr[3] = new Pair("Authorization", Credentials.basic(username, password));
      Map<String, String> headers = MapsKt.mutableMapOf(headerEntryArr);
      if (sessionHash.length() > 0) {
        headers.put("X-CARNIVAL-SESSION-HASH", sessionHash);
      }
      // A missing body, a body of unknown length (-1) or an empty body gets no Accept header.
      // contentLength() may itself throw IOException.
      if ((body != null ? body.contentLength() : 0) > ((long) 0)) {
        headers.put("Accept", "application/json");
      }
      // addHeader appends rather than replaces, so a header the caller already set is sent twice.
      for (Map.Entry<String, String> entry : headers.entrySet()) {
        builder.addHeader(entry.getKey(), entry.getValue());
      }
      request = builder.build();
    }
    Response response = chain.proceed(request);
    if (response.isSuccessful()) {
      if (isCarnivalEndpoint) {
        String unreadCount = response.header("X-CARNIVAL-UNREAD-COUNT");
        if (!(unreadCount == null || unreadCount.length() == 0)) {
          // A non-numeric header value makes parseInt throw NumberFormatException out of
          // intercept, even though the response itself succeeded.
          new MessageStream().updateUnreadCount(Integer.parseInt(unreadCount));
        }
      }
      return response;
    }
    ApiClient.get().logger.warn("FentetecMobile", "Request unsuccessful: " + response.code() + "  " + response.message());
    int code = response.code();
    String message = response.message();
    // The caller never receives this response, so it is closed before throwing to release its body
    // and connection.
    response.close();
    throw new HttpStatusException(code, message);
  }
}
