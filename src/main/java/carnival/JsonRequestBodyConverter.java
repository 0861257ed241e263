/*
 * Turns a value into a UTF-8 JSON request body by sending its toString() text, which for
 * JSONObject and JSONArray is their JSON form.
 */
package carnival;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Converter;

public final class JsonRequestBodyConverter implements Converter {
  public static final MediaType MEDIA_TYPE;

  @Override
  public final Object convert(Object value) {
    return RequestBody.create(MEDIA_TYPE, value.toString());
  }

  static {
    MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
  }
}
