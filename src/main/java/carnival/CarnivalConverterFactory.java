/*
 * Picks Retrofit converters by exact declared type: JSONObject and JSONArray request bodies go out
 * as JSON text and String bodies as plain text. Responses of those three types go to converters
 * from other packages, each built with a fixed numeric argument.
 */
package carnival;

import dispatch.DispatchingConverter;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import org.json.JSONArray;
import org.json.JSONObject;
import retrofit2.Converter;
import retrofit2.Retrofit;
import switching.SwitchingConverter;

public final class CarnivalConverterFactory extends Converter.Factory {
  @Override
  public final Converter requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
    boolean isJson = type.equals(JSONObject.class) ? true : type.equals(JSONArray.class);
    if (isJson) {
      return new JsonRequestBodyConverter();
    }
    if (type.equals(String.class)) {
      return new PlainTextRequestBodyConverter();
    }
    // Returning null makes Retrofit ask the next registered factory. Matching uses equals on the
    // Type, so subclasses and parameterized types fall through to here.
    return null;
  }

  @Override
  public final Converter responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
    if (type.equals(JSONObject.class)) {
      return new DispatchingConverter(10);
    }
    if (type.equals(JSONArray.class)) {
      return new SwitchingConverter(9);
    }
    if (type.equals(String.class)) {
      return new SwitchingConverter(10);
    }
    return null;
  }
}
