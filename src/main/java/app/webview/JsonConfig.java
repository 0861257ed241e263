/*
 * Sets up a kotlinx.serialization Json builder so that app-message JSON still decodes when it has
 * unknown keys, loose syntax, or values that can't be used for their field. MessageRouter builds
 * its Json from DEFAULT.
 */
package app.webview;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlinx.serialization.json.JsonBuilder;

public final class JsonConfig extends Lambda implements Function1 {
  /**
   * This single shared instance is created with arity 1, which matches the one builder argument
   * that invoke takes.
   */
  public static final JsonConfig DEFAULT = new JsonConfig(1);

  // Builder block for the app-message Json instance: switches on three builder options.
  @Override
  public final Object invoke(Object obj) {
    JsonBuilder jsonBuilder = (JsonBuilder) obj;
    Intrinsics.checkNotNullParameter(jsonBuilder, "$this$Json");
    jsonBuilder.setIgnoreUnknownKeys(true);
    jsonBuilder.setLenient(true);
    jsonBuilder.setCoerceInputValues(true);
    return Unit.INSTANCE;
  }

  public JsonConfig(int arity) {
    super(arity);
  }
}
