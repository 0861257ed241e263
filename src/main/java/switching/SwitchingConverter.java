package switching;

import java.io.IOException;
import okhttp3.ResponseBody;
import org.json.JSONArray;
import org.json.JSONException;
import retrofit2.Converter;

/** Reads a response body as a JSON array (kind 9) or as text (any other kind). */
public final class SwitchingConverter implements Converter<ResponseBody, Object> {
  public final int kind;

  public SwitchingConverter(int kind) {
    this.kind = kind;
  }

  @Override
  public final Object convert(ResponseBody body) throws IOException {
    if (kind != 9) {
      return body.string();
    }
    try {
      return new JSONArray(body.string());
    } catch (JSONException e) {
      throw new IOException(e);
    }
  }
}
