/*
 * A Retrofit converter that parses a response body into an org.json JSONObject.
 */
package dispatch;

import java.io.IOException;
import okhttp3.ResponseBody;
import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.Converter;

/** Reads a response body as a JSON object. */
public final class DispatchingConverter implements Converter<ResponseBody, Object> {
  public final int kind;

  public DispatchingConverter(int kind) {
    this.kind = kind;
  }

  @Override
  public final Object convert(ResponseBody body) throws IOException {
    try {
      return new JSONObject(body.string());
    } catch (JSONException e) {
      // A body that is not a JSON object surfaces as an IOException, the only checked exception
      // convert declares.
      throw new IOException(e);
    }
  }
}
