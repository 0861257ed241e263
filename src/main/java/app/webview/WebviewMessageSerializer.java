/*
 * Serializer for WebviewMessage, the envelope that the three BaseBridge subclasses decode: a type
 * string, an optional JSON-object data field and a promiseId string. The static descriptor fixes
 * element indices 0, 1 and 2, which serialize, deserialize and childSerializers all share, and
 * marks only data as optional. Decoding records which elements were seen in a bit mask and passes
 * that mask, together with the values, to the WebviewMessage constructor.
 */
package app.webview;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonObjectSerializer;

public final class WebviewMessageSerializer implements GeneratedSerializer {
  public static final WebviewMessageSerializer INSTANCE;
  public static final PluginGeneratedSerialDescriptor descriptor;

  static {
    WebviewMessageSerializer webviewMessageSerializer = new WebviewMessageSerializer();
    INSTANCE = webviewMessageSerializer;
    PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.velsarix.android.webview.WebviewMessage", webviewMessageSerializer, 3);
    pluginGeneratedSerialDescriptor.addElement("type", false);
    // The true flag marks data as optional, so input without it leaves data null.
    pluginGeneratedSerialDescriptor.addElement("data", true);
    pluginGeneratedSerialDescriptor.addElement("promiseId", false);
    descriptor = pluginGeneratedSerialDescriptor;
  }

  @Override
  public final SerialDescriptor getDescriptor() {
    return descriptor;
  }

  @Override
  public final void serialize(Encoder encoder, Object obj) {
    WebviewMessage webviewMessage = (WebviewMessage) obj;
    Intrinsics.checkNotNullParameter(encoder, "encoder");
    Intrinsics.checkNotNullParameter(webviewMessage, "value");
    PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = descriptor;
    CompositeEncoder compositeEncoder = encoder.beginStructure(pluginGeneratedSerialDescriptor);
    Intrinsics.checkNotNullParameter(compositeEncoder, "output");
    Intrinsics.checkNotNullParameter(pluginGeneratedSerialDescriptor, "serialDesc");
    compositeEncoder.encodeStringElement(pluginGeneratedSerialDescriptor, 0, webviewMessage.type);
    // data is written only when it is non-null, unless the encoder is configured to encode
    // defaults, in which case a null is written too.
    if (compositeEncoder.shouldEncodeElementDefault(pluginGeneratedSerialDescriptor, 1) || webviewMessage.data != null) {
      compositeEncoder.encodeNullableSerializableElement(pluginGeneratedSerialDescriptor, 1, JsonObjectSerializer.INSTANCE, webviewMessage.data);
    }
    compositeEncoder.encodeStringElement(pluginGeneratedSerialDescriptor, 2, webviewMessage.promiseId);
    compositeEncoder.endStructure(pluginGeneratedSerialDescriptor);
  }

  @Override
  public final KSerializer[] childSerializers() {
    KSerializer nullable = BuiltinSerializersKt.getNullable(JsonObjectSerializer.INSTANCE);
    StringSerializer stringSerializer = StringSerializer.INSTANCE;
    // The order matches the descriptor indices: type, nullable data, promiseId.
    return new KSerializer[]{stringSerializer, nullable, stringSerializer};
  }

  @Override
  public final KSerializer[] typeParametersSerializers() {
    return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
  }

  @Override
  public final Object deserialize(Decoder decoder) {
    Intrinsics.checkNotNullParameter(decoder, "decoder");
    PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = descriptor;
    CompositeDecoder compositeDecoder = decoder.beginStructure(pluginGeneratedSerialDescriptor);
    String type;
    Object data;
    String promiseId;
    // bit mask of the fields that were read
    int seenFields;
    // In sequential mode all three elements are read directly in declaration order and all are
    // marked seen; 7 is the sum of bits 1, 2 and 4.
    if (compositeDecoder.decodeSequentially()) {
      String decodedType = compositeDecoder.decodeStringElement(pluginGeneratedSerialDescriptor, 0);
      Object decodedData = compositeDecoder.decodeNullableSerializableElement(pluginGeneratedSerialDescriptor, 1, JsonObjectSerializer.INSTANCE, null);
      type = decodedType;
      promiseId = compositeDecoder.decodeStringElement(pluginGeneratedSerialDescriptor, 2);
      data = decodedData;
      seenFields = 7;
    } else {
      String decodedType = null;
      Object decodedData = null;
      String decodedPromiseId = null;
      boolean reading = true;
      int mask = 0;
      while (reading) {
        // -1 is the end-of-structure signal, and every other index reads its element and sets its
        // bit. Worked example: {"promiseId":"p","type":"x"} sets bit 4 and then bit 1, giving mask
        // 5 with data left null.
        int elementIndex = compositeDecoder.decodeElementIndex(pluginGeneratedSerialDescriptor);
        if (elementIndex == -1) {
          reading = false;
        } else if (elementIndex == 0) {
          decodedType = compositeDecoder.decodeStringElement(pluginGeneratedSerialDescriptor, 0);
          mask |= 1;
        } else if (elementIndex == 1) {
          decodedData = compositeDecoder.decodeNullableSerializableElement(pluginGeneratedSerialDescriptor, 1, JsonObjectSerializer.INSTANCE, decodedData);
          mask |= 2;
        } else {
          if (elementIndex != 2) {
            // Any index other than -1, 0, 1 or 2 fails the decode.
            throw new UnknownFieldException(elementIndex);
          }
          decodedPromiseId = compositeDecoder.decodeStringElement(pluginGeneratedSerialDescriptor, 2);
          mask |= 4;
        }
      }
      data = decodedData;
      seenFields = mask;
      type = decodedType;
      promiseId = decodedPromiseId;
    }
    // Lets the decoder finish the object after the last element has been read.
    compositeDecoder.endStructure(pluginGeneratedSerialDescriptor);
    // type and promiseId are still null here when their bits are missing from the mask.
    return new WebviewMessage(seenFields, type, (JsonObject) data, promiseId);
  }
}
