/*
 * Wraps a String as a UTF-8 text/plain request body. The cast throws ClassCastException for any
 * other value.
 */
package carnival;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Converter;

public final class PlainTextRequestBodyConverter implements Converter {
  public static final MediaType MEDIA_TYPE;

  @Override
  public final Object convert(Object value) {
    String text = (String) value;
    return RequestBody.create(MEDIA_TYPE, text);
  }

  static {
    MEDIA_TYPE = MediaType.parse("text/plain; charset=utf-8");
  }
}
