/*
 * Converts ImageListConfig to and from any kotlinx.serialization format through a descriptor of
 * six elements, all optional. Deserialize reads keys in any order and records each one in a seen
 * bitmask. The ImageListConfig constructor turns any element whose bit is clear into null, so
 * empty input yields an object with every field null. The items element is the only non-string one
 * and uses the list serializer held at slot 2 of ImageListConfig.childSerializers, which decodes
 * CascaderItem entries. Serialize writes each element only when it is non-null or the encoder asks
 * for defaults.
 */
package formconfig.model;

import app.widget.ViewHelper;
import java.util.List;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;

/**
 * Serializer for ImageListConfig with elements maxCount at 0, minCount at 1, items at 2, label at 3, title at 4, fallbackLabel at 5, all optional.
 */
public final class ImageListConfigSerializer implements GeneratedSerializer<ImageListConfig> {
   /**
    * Declared ahead of the static block that passes it to the descriptor, because static
    * initialisers run in text order.
    */
   public static final ImageListConfigSerializer INSTANCE = new ImageListConfigSerializer();
   private static final SerialDescriptor descriptor;

   static {
      // The six addElement calls below set indices 0 through 5, and the switch and the seen bits
      // depend on them; inserting an element in the middle shifts every later index.
      PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.formconfig.sdk.model.ImageListConfig", INSTANCE, 6);
      generatedDescriptor.addElement("maxCount", true);
      generatedDescriptor.addElement("minCount", true);
      generatedDescriptor.addElement("items", true);
      generatedDescriptor.addElement("label", true);
      generatedDescriptor.addElement("title", true);
      generatedDescriptor.addElement("fallbackLabel", true);
      descriptor = generatedDescriptor;
   }

   // Slot order must match descriptor indices; optional elements are wrapped as nullable.
   public KSerializer[] childSerializers() {
      KSerializer[] childSerializers = ImageListConfig.childSerializers;
      // Every slot is wrapped, including the list at slot 2, since none of the six elements is
      // required.
      return new KSerializer[]{ViewHelper.wrapSource(StringSerializer.INSTANCE), ViewHelper.wrapSource(StringSerializer.INSTANCE), ViewHelper.wrapSource(childSerializers[2]), ViewHelper.wrapSource(StringSerializer.INSTANCE), ViewHelper.wrapSource(StringSerializer.INSTANCE), ViewHelper.wrapSource(StringSerializer.INSTANCE)};
   }

   public ImageListConfig deserialize(Decoder decoder) {
      SerialDescriptor serialDescriptor = descriptor;
      CompositeDecoder composite = decoder.beginStructure(serialDescriptor);
      KSerializer[] childSerializers = ImageListConfig.childSerializers;
      boolean decoding = true;
      int seen = 0;
      String maxCount = null;
      String minCount = null;
      // A raw List, filled by the list serializer taken from the model's static array.
      List items = null;
      String label = null;
      String title = null;
      String fallbackLabel = null;

      // Reads until decodeElementIndex returns -1 (DECODE_DONE), in whatever key order the input uses.
      while(decoding) {
         int index = composite.decodeElementIndex(serialDescriptor);
         switch(index) {
         case -1:
            decoding = false;
            break;
         case 0:
            maxCount = (String)composite.decodeNullableSerializableElement(serialDescriptor, 0, StringSerializer.INSTANCE, maxCount);
            seen |= 1;
            break;
         case 1:
            minCount = (String)composite.decodeNullableSerializableElement(serialDescriptor, 1, StringSerializer.INSTANCE, minCount);
            seen |= 2;
            break;
         case 2:
            // Reuses the list serializer from the static array instead of building a new one on
            // every decode.
            items = (List)composite.decodeNullableSerializableElement(serialDescriptor, 2, childSerializers[2], items);
            // Example: input with only maxCount "9" and items gives seen = 1 | 4 = 5, so minCount,
            // label, title and fallbackLabel become null.
            seen |= 4;
            break;
         case 3:
            label = (String)composite.decodeNullableSerializableElement(serialDescriptor, 3, StringSerializer.INSTANCE, label);
            seen |= 8;
            break;
         case 4:
            title = (String)composite.decodeNullableSerializableElement(serialDescriptor, 4, StringSerializer.INSTANCE, title);
            seen |= 16;
            break;
         case 5:
            fallbackLabel = (String)composite.decodeNullableSerializableElement(serialDescriptor, 5, StringSerializer.INSTANCE, fallbackLabel);
            seen |= 32;
            break;
         default:
            // Any other index except -1 ends decoding with this exception.
            throw new UnknownFieldException(index);
         }
      }

      // Must come after the loop so the decoder consumes the end of this object.
      composite.endStructure(serialDescriptor);
      // maxCount and minCount are passed on as strings; nothing here parses or compares them.
      return new ImageListConfig(seen, maxCount, minCount, items, label, title, fallbackLabel);
   }

   public void serialize(Encoder encoder, ImageListConfig value) {
      SerialDescriptor serialDescriptor = descriptor;
      CompositeEncoder composite = encoder.beginStructure(serialDescriptor);
      KSerializer[] childSerializers = ImageListConfig.childSerializers;
      if (composite.shouldEncodeElementDefault(serialDescriptor, 0) || value.maxCount != null) {
         composite.encodeNullableSerializableElement(serialDescriptor, 0, StringSerializer.INSTANCE, value.maxCount);
      }
      if (composite.shouldEncodeElementDefault(serialDescriptor, 1) || value.minCount != null) {
         composite.encodeNullableSerializableElement(serialDescriptor, 1, StringSerializer.INSTANCE, value.minCount);
      }
      if (composite.shouldEncodeElementDefault(serialDescriptor, 2) || value.items != null) {
         // An empty list is non-null and is therefore written; only a null items is left out when
         // defaults are off.
         composite.encodeNullableSerializableElement(serialDescriptor, 2, childSerializers[2], value.items);
      }
      if (composite.shouldEncodeElementDefault(serialDescriptor, 3) || value.label != null) {
         composite.encodeNullableSerializableElement(serialDescriptor, 3, StringSerializer.INSTANCE, value.label);
      }
      if (composite.shouldEncodeElementDefault(serialDescriptor, 4) || value.title != null) {
         composite.encodeNullableSerializableElement(serialDescriptor, 4, StringSerializer.INSTANCE, value.title);
      }
      if (composite.shouldEncodeElementDefault(serialDescriptor, 5) || value.fallbackLabel != null) {
         // With defaults off and every field null, nothing is written between beginStructure and
         // endStructure.
         composite.encodeNullableSerializableElement(serialDescriptor, 5, StringSerializer.INSTANCE, value.fallbackLabel);
      }
      composite.endStructure(serialDescriptor);
   }

   public SerialDescriptor getDescriptor() {
      return descriptor;
   }
}
