package carnival;

import app.http.MediaType;
import app.http.RequestBody;
import rest.Converter;

public final class PlainTextRequestBodyConverter implements Converter {
  public static final MediaType MEDIA_TYPE;

  @Override
  public final Object convert(Object value) {
    // The factory picks this converter only for String-typed bodies, so the cast holds on that
    // path.
    String text = (String) value;
    RequestBody create = RequestBody.create(MEDIA_TYPE, text);
    return create;
  }

  static {
    MEDIA_TYPE = MediaType.parse("text/plain; charset=utf-8");
  }
}
